/*
 * Shows the scanner's file list from the shared ScannerDataManager.scannerDataList in a
 * RecyclerView, with a footer item always last and an empty layout shown when the list has no
 * entries. onCreateView inflates the layout, registers the item binders and then subscribes to two
 * ScannerDataManager LiveData streams. initData loads the stored records on a background pool and
 * posts the first fill back to the main thread. Tapping a history item opens a share dialog whose
 * chat, delete and rename actions change the database, the files on disk and the shared list. Each
 * change ends by rebuilding the adapter's items from that list on the main thread.
 */
package com.melvovan.lightpdf.main.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.copyFile
import com.melvovan.lightpdf.common.util.getDirPath
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeNotifyItemRemoved
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.convert.dialogfragment.HistoryShareDialogFragment
import com.melvovan.lightpdf.convert.viewbinder.ConvertHistoryViewBinder
import com.melvovan.lightpdf.databinding.LightpdfFragmentMainChildrenDocumentBinding
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.main.viewbinder.BottomEmptyItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.UploadItemViewBinder
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import java.io.File
import java.util.UUID

/**
 * The adapter never holds the shared list itself: every refresh replaces its items with a fresh
 * snapshot from getDataList, so rows change only after such a rebuild.
 */
class ScannerFragment : BaseFragment() {

    private lateinit var viewBinding: LightpdfFragmentMainChildrenDocumentBinding
    private val adapter = MultiTypeAdapter()
    private val viewModel by viewModels<ChatHistoryViewModel>()
    private var initOver = false
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it to the container, because the fragment manager
        // adds the returned root itself.
        viewBinding = LightpdfFragmentMainChildrenDocumentBinding.bind(inflater.inflate(R.layout.lightpdf__fragment_main_children_document, container, false))
        initOver = true
        // initViews registers the binders and attaches the adapter before initViewModel
        // subscribes, so any event that arrives already finds the adapter in place.
        initViews()
        initViewModel()
        return viewBinding.root
    }



    /**
     * Copies the current scanner entries and appends the footer, so adapter positions 0..n-1 match
     * list indexes and the footer sits at n. For example, 3 entries give 4 items with the footer
     * at index 3, and an empty list gives only the footer.
     */
    private fun getDataList(): MutableList<Any> {
        val retList = arrayListOf<Any>()
        retList.addAll(ScannerDataManager.scannerDataList)
        retList.add(BottomEmptyItemViewBinder.EmptyItem())
        return retList
    }

    private fun initViewModel() {
        // Full refresh signal: rebuilds the items and sets the empty layout's visibility from
        // whether the shared list has entries.
        ScannerDataManager.refreshListEvent.observe(viewLifecycleOwner) {
            // Events are ignored when the fragment has no Activity context or its Activity is
            // finishing or destroyed, so views are not touched during teardown.
            val activity = context as? Activity ?: return@observe
            if (activity.isFinishing || activity.isDestroyed){
                return@observe
            }
            adapter.items = getDataList()
            adapter.notifyDataSetChangedNoWarning()
            viewBinding.includeEmptyLayout.root.isVisible = ScannerDataManager.scannerDataList.isEmpty()
        }
        // Each DataChangeEvent carries a controlType that selects the update and an index into the
        // scanner list, which is also the adapter position because the footer comes last.
        ScannerDataManager.eventLiveData.observe(viewLifecycleOwner) { event ->
            Log.d("ScannerFragment", "event:$event")
            val activity = context as? Activity ?: return@observe
            if (activity.isFinishing || activity.isDestroyed){
                return@observe
            }
            try {
                when (event.controlType) {
                    // item added
                    DataChangeEvent.CONTROL_TYPE_UPDATE -> {
                        adapter.items = getDataList()
                        adapter.notifyDataSetChangedNoWarning()
                        if (viewBinding.includeEmptyLayout.root.isVisible) {
                            viewBinding.includeEmptyLayout.root.isVisible = false
                        }
                    }

                    // item deleted
                    DataChangeEvent.CONTROL_TYPE_REMOVE -> {
                        adapter.items = getDataList()
                        // Only the removed row is animated, at event.index. The items are replaced
                        // first so the adapter already reflects the shorter list when it is told
                        // about the removal.
                        adapter.safeNotifyItemRemoved(event.index)
                        if (ScannerDataManager.scannerDataList.isEmpty()) {
                            viewBinding.includeEmptyLayout.root.isVisible = true
                        }
                    }

                    // scroll to position
                    DataChangeEvent.CONTROL_TYPE_INSERT -> {
                        // The scroll is requested before the items are replaced and notified, and
                        // the empty layout is then hidden without checking the list.
                        viewBinding.rvDocument.scrollToPosition(event.index)
                        adapter.items = getDataList()
                        adapter.notifyDataSetChangedNoWarning()
                        viewBinding.includeEmptyLayout.root.isVisible = false
                    }

                    // refresh list
                    DataChangeEvent.CONTROL_TYPE_ALL -> {
                        // An empty list resets the adapter to the footer alone, shows the empty
                        // layout and returns.
                        if (ScannerDataManager.scannerDataList.isEmpty()) {
                            adapter.items = getDataList()
                            adapter.notifyDataSetChangedNoWarning()
                            viewBinding.includeEmptyLayout.root.isVisible = true
                            return@observe
                        }
                        // With entries present, the list is rebuilt but the empty layout's
                        // visibility is left as it was.
                        adapter.items = getDataList()
                        adapter.notifyDataSetChangedNoWarning()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun initData() {
        // The loading layout is hidden at once; the list is filled only after the background load
        // finishes.
        viewBinding.includeLoadingLayout.root.isVisible = false
        // 读取本地数据
        ThreadManager.getShortPool().execute {
            // initDatabase runs on a pool thread, and the adapter and views are updated only
            // inside the main-handler post that follows it.
            ScannerDataManager.initDatabase()
            HandlerUtil.getMainHandler().post {
                adapter.items = getDataList()
                adapter.notifyDataSetChangedNoWarning()
                viewBinding.includeEmptyLayout.root.isVisible = ScannerDataManager.scannerDataList.isEmpty()
            }
        }
    }

    private fun initViews() {
        // Nested scrolling is turned off for the list, and it does not take focus in touch mode.
        viewBinding.rvDocument.isNestedScrollingEnabled = false
        viewBinding.rvDocument.isFocusableInTouchMode = false

        // Both pull-to-refresh and load-more are disabled, so the list changes only through
        // ScannerDataManager events and this fragment's own actions.
        viewBinding.smartRefresh.setEnableLoadMore(false)

        viewBinding.smartRefresh.setEnableRefresh(false)
        viewBinding.includeEmptyLayout.tvEmptyDesc.setText(R.string.lightpdf__empty_scanner_text)

        adapter.register(BottomEmptyItemViewBinder.EmptyItem::class.java, BottomEmptyItemViewBinder())
        adapter.register(
            ConvertHistoryBean::class.java, ConvertHistoryViewBinder(
                object : ViewBinderCallback<ConvertHistoryBean> {
                    override fun onClick(v: View, bean: ConvertHistoryBean) {
                        // These two values are sent as the menu and source types in every
                        // analytics call made from the share dialog.
                        val mainType = "more_menu"
                        val secondType = "local_file"
                        val historyShareDialogFragment = HistoryShareDialogFragment.getInstance(bean, object : ViewBinderCallback<ConvertHistoryBean> {
                            @SuppressLint("NotifyDataSetChanged")
                            override fun onClick(v: View, item: ConvertHistoryBean) {
                                // The id of the clicked view in the share dialog selects which
                                // action runs.
                                when (v.id) {
                                    R.id.ll_chat_doc -> {
                                        uploadUserBehaviorWithSourceAndOtherType("click_chat_doc", "home_page", mainType, secondType)
                                        // checkAndDo is given three blocks: the first starts the
                                        // chat, the second shows the chat-limit VIP dialog and the
                                        // third shows a network error toast. Each block posts its
                                        // work to the main handler, so UI calls run on the main
                                        // thread whichever thread invokes them.
                                        viewModel.checkAndDo({
                                            HandlerUtil.getMainHandler().post {
                                                checkPDFPasswordAndStartChat(v.context, childFragmentManager, listOf(ChatDocActivity.ChatDocFile.createByFile(item.path, item.password)))
                                            }
                                        }, {
                                            HandlerUtil.getMainHandler().post {
                                                // Dismissing the limit dialog through its cancel
                                                // block posts 0 on the "toAIDocument" LiveEventBus
                                                // channel.
                                                val instanceByType = VipTipsDialogFragment.getInstanceByType(v.context, VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT, cancelBlock = {
                                                    LiveEventBus.get().with("toAIDocument").postValue(0)
                                                })
                                                instanceByType.show(childFragmentManager, "VipTipsDialogFragment")
                                            }
                                        }, {
                                            HandlerUtil.getMainHandler().post {
                                                ToastUtil.showCenter(v.context, getString(R.string.lightpdf__network_error))
                                            }
                                        })
                                    }

                                    R.id.ll_delete -> {
                                        uploadUserBehaviorWithSourceAndOtherType("click_delete", "home_page", mainType, secondType)
                                        // 删除
                                        NormalTipsDialog(
                                            v.context, NormalTipsDialog.NormalDialogModel(
                                                getString(R.string.lightpdf__delete_tips),
                                                getString(R.string.lightpdf__dialog_ok),
                                                getString(R.string.lightpdf__cancel)
                                            ), object : NormalDialogCallback {
                                                override fun onSure() {
                                                    // The deletion runs on a new thread: first the
                                                    // database row, then the file, then the list entry.
                                                    // Because it uses safe calls, nothing is deleted
                                                    // from the database when the database instance or
                                                    // DAO is null, yet the file and list entry are still
                                                    // removed.
                                                    kotlin.concurrent.thread {
                                                        LightPDFDatabase.instance?.convertHistoryDao()?.delete(item)
                                                        File(item.path).delete()
                                                        // indexOf matches by equals; when the item is no
                                                        // longer in the list (-1), the list and views are
                                                        // left unchanged.
                                                        val indexOf = ScannerDataManager.scannerDataList.indexOf(item)
                                                        if (indexOf >= 0 && indexOf < adapter.itemCount) {
                                                            ScannerDataManager.scannerDataList.removeAt(indexOf)
                                                            // Only the list removal happens on the worker
                                                            // thread; rebuilding the items, the removal notice
                                                            // and the empty-layout toggle are posted to the main
                                                            // thread.
                                                            HandlerUtil.getMainHandler().post {
                                                                adapter.items = getDataList()
                                                                adapter.safeNotifyItemRemoved(indexOf)
                                                                viewBinding.includeEmptyLayout.root.isVisible = ScannerDataManager.scannerDataList.isEmpty()
                                                            }
                                                        }
                                                    }
                                                }

                                                override fun onCancel() {

                                                }
                                            }
                                        ).show()
                                    }

                                    R.id.ll_rename -> {
                                        uploadUserBehaviorWithSourceAndOtherType("click_rename", "home_page", mainType, secondType)
                                        var extensionName = ""
                                        // Takes the extension from the stored path:
                                        // "/dir/scan.pdf" gives "pdf", so extensionName becomes
                                        // ".pdf". For "/dir/scan", which has no dot,
                                        // substringAfterLast returns the whole path, so it stays
                                        // "".
                                        val suffixName = item.path.substringAfterLast(".")
                                        if (suffixName != item.path) {
                                            extensionName = ".$suffixName"
                                        }
                                        CommonEditorDialog(
                                            v.context,
                                            object : CommonEditorDialog.PasswordDialogCallback {
                                                @SuppressLint("NotifyDataSetChanged")
                                                override fun onSure(
                                                    dialog: CommonEditorDialog,
                                                    password: String
                                                ): String? {
                                                    // A non-null return is the error text for an empty
                                                    // name; otherwise the rename starts on a worker
                                                    // thread and null is returned straight away.
                                                    if (password.isEmpty()) {
                                                        return v.context.getString(R.string.lightpdf__rename_empty);
                                                    }

                                                    kotlin.concurrent.thread {
                                                        val indexOf = ScannerDataManager.scannerDataList.indexOf(item)
                                                        if (indexOf >= 0 && indexOf < adapter.itemCount) {
                                                            var newFileName = password
                                                            // The extension is appended unless the typed name
                                                            // already ends with it or the item is an OCR type.
                                                            // For example, "notes" becomes "notes.pdf", while
                                                            // "notes.pdf" is kept unchanged.
                                                            if (!password.endsWith(extensionName) && item.type != FileIconType.OCR) {
                                                                newFileName += extensionName
                                                            }
                                                            // When the new name equals the current showName, the
                                                            // file and database work is skipped, but the list is
                                                            // still notified.
                                                            if (newFileName != item.showName) {
                                                                item.showName = newFileName
                                                                val srcFile = File(item.path)
                                                                if (srcFile.exists()) {
                                                                    // The file goes into the same folder under the new
                                                                    // name. If a file with that name already exists
                                                                    // there, a new directory named by a random UUID is
                                                                    // created through getDirPath, so the existing file
                                                                    // is not overwritten.
                                                                    val parent = srcFile.parentFile ?: File("")
                                                                    var destFile = File(parent, newFileName)
                                                                    if (destFile.exists()) {
                                                                        val lightPdfResultDir = getDirPath(UUID.randomUUID().toString())
                                                                        File(lightPdfResultDir).mkdirs()
                                                                        destFile = File(lightPdfResultDir, newFileName)
                                                                    }
                                                                    // The rename is done as a copy followed by deleting
                                                                    // the source, and the item's path is then pointed at
                                                                    // the copy.
                                                                    copyFile(srcFile.absolutePath, destFile.absolutePath)
                                                                    srcFile.delete()

                                                                    item.path = destFile.absolutePath
                                                                }
                                                                // The database is updated whenever the name changed,
                                                                // even if the source file was missing and only
                                                                // showName was changed.
                                                                LightPDFDatabase.instance?.convertHistoryDao()?.updateHistory(item)
                                                            }
                                                            HandlerUtil.getMainHandler().post {
                                                                // The items are not rebuilt here because the same
                                                                // item object was changed in place; a full notify
                                                                // redraws it.
                                                                adapter.notifyDataSetChangedNoWarning()
                                                            }
                                                        }
                                                    }
                                                    return null
                                                }

                                                override fun onCancel(): Boolean {
                                                    // Returning true from onCancel is the value the
                                                    // dialog receives when the user cancels.
                                                    return true
                                                }
                                            },
                                            getString(R.string.lightpdf__rename), false, item.showName.substringBeforeLast(".")
                                        ).show()
                                    }
                                }
                            }
                        })
                        historyShareDialogFragment.show(childFragmentManager, null)
                    }
                },
            )
        )
        adapter.register(
            UploadModel::class.java, UploadItemViewBinder(object : ViewBinderCallback<UploadModel> {
                @SuppressLint("NotifyDataSetChanged")
                override fun onClick(v: View, bean: UploadModel) {
                    // Only upload items whose state is -1 react to a tap: they are removed from
                    // the shared list and the adapter directly on the click thread, and the empty
                    // layout is not updated.
                    if (bean.state == -1) {
                        val indexOf = ScannerDataManager.scannerDataList.indexOf(bean)
                        if (indexOf >= 0 && indexOf < adapter.items.size) {
                            ScannerDataManager.scannerDataList.removeAt(indexOf)
                            adapter.items = getDataList()
                            adapter.safeNotifyItemRemoved(indexOf)
                        }
                    }
                }
            }, false)
        )
        // A vertical LinearLayoutManager is set before the adapter, so the list can lay out as
        // soon as items arrive.
        viewBinding.rvDocument.layoutManager = LinearLayoutManager(viewBinding.root.context)
        viewBinding.rvDocument.adapter = adapter

    }
}
