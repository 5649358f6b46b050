/*
 * Shows the conversion results and uploads held in ConvertDataManager's shared list in a
 * RecyclerView, followed by one spacer row, and keeps that list and the screen in step.
 * onCreateView inflates the layout, registers one row binder per item class, and then observes the
 * manager's refresh and change events. initData loads the database on a background pool and posts
 * the first fill back to the main thread. Every refresh rebuilds the adapter items from
 * convertDataList through getDataList and shows the empty layout when that list is empty. A
 * history row's share dialog offers chat, delete and rename, which act on the file, the database
 * row and the shared list.
 */
package com.melvovan.lightpdf.main.fragment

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
import com.melvovan.lightpdf.convert.ConvertDataManager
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
import kotlin.concurrent.thread

class TransferFragment : BaseFragment() {

    /**
     * Assigned in onCreateView; initViews, the observers and initData all read it, so reading it
     * before onCreateView throws UninitializedPropertyAccessException.
     */
    lateinit var viewBinding: LightpdfFragmentMainChildrenDocumentBinding

    private var initOver = false

    /**
     * A single adapter for the fragment, and initViews registers the binders before it is
     * attached. It picks a row layout by the item's class: EmptyItem, ConvertHistoryBean or
     * UploadModel.
     */
    val adapter: MultiTypeAdapter = MultiTypeAdapter()

    /**
     * Scoped to this fragment and used only for the access check before starting a document chat.
     */
    internal val viewModel: ChatHistoryViewModel by viewModels()

    /**
     * Returns a fresh copy of the shared list in the same order, with one EmptyItem appended, so
     * adapter position i matches convertDataList index i. For example, 3 entries give 4 items with
     * the spacer at position 3, and an empty list gives only the spacer.
     */
    internal fun getDataList(): List<Any> {
        val list = arrayListOf<Any>()
        list.addAll(ConvertDataManager.convertDataList)
        list += BottomEmptyItemViewBinder.EmptyItem()
        return list
    }

    private fun initViewModel() {
        // Inside apply, refreshListEvent, eventLiveData and convertDataList refer to
        // ConvertDataManager's members.
        ConvertDataManager.apply {
            // Any value on this event triggers a full rebuild and an update of the empty layout.
            refreshListEvent.observe(viewLifecycleOwner) {
                // The event is dropped when context is not an Activity, which includes a null
                // context after detaching, or when the Activity is finishing or destroyed.
                if (context is Activity) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) {
                        return@observe
                    }
                } else {
                    return@observe
                }
                adapter.items = getDataList()
                adapter.notifyDataSetChangedNoWarning()

                viewBinding.includeEmptyLayout.root.isVisible = convertDataList.isEmpty()
            }

            eventLiveData.observe(viewLifecycleOwner) {
                Log.d("TransferFragment", "event:$it")
                if (context is Activity) {
                    if ((context as Activity).isFinishing || (context as Activity).isDestroyed) {
                        return@observe
                    }
                } else {
                    return@observe
                }

                // An exception from any branch is printed and swallowed, so the observer stays
                // registered for later events.
                try {
                    // -1 refreshes the whole list, and also shows the empty view if the list is
                    // empty. 0 scrolls to it.index and refreshes. 1 refreshes. 2 announces the
                    // removal of row it.index. Other values are ignored.
                    when (it.controlType) {
                        DataChangeEvent.CONTROL_TYPE_ALL -> {
                            // An empty list leaves only the spacer and shows the empty layout. A
                            // non-empty list takes the path below, which leaves the empty layout's
                            // visibility as it was.
                            if (convertDataList.isEmpty()) {
                                adapter.items = getDataList()
                                adapter.notifyDataSetChangedNoWarning()
                                viewBinding.includeEmptyLayout.root.isVisible = true
                                return@observe
                            }

                            adapter.items = getDataList()
                            adapter.notifyDataSetChangedNoWarning()
                        }

                        DataChangeEvent.CONTROL_TYPE_INSERT -> {
                            // The scroll is requested before the items are replaced, and
                            // RecyclerView applies it at its next layout pass.
                            viewBinding.rvDocument.scrollToPosition(it.index)
                            adapter.items = getDataList()
                            adapter.notifyDataSetChangedNoWarning()

                            viewBinding.includeEmptyLayout.root.isVisible = false
                        }

                        DataChangeEvent.CONTROL_TYPE_UPDATE -> {
                            adapter.items = getDataList()
                            adapter.notifyDataSetChangedNoWarning()

                            // This only hides the empty layout and never shows it.
                            viewBinding.includeEmptyLayout.root.apply {
                                if (isVisible) {
                                    isVisible = false
                                }
                            }
                        }

                        DataChangeEvent.CONTROL_TYPE_REMOVE -> {
                            // The items are replaced first, so the adapter already holds one fewer
                            // item when the removal is announced. it.index must be the removed
                            // entry's former index, which getDataList keeps equal to its adapter
                            // position.
                            adapter.items = getDataList()
                            adapter.safeNotifyItemRemoved(it.index)
                            if (convertDataList.isEmpty()) {
                                viewBinding.includeEmptyLayout.root.isVisible = true
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }

    override fun initData() {
        // The loading layout is hidden at once, before the database load has finished.
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
        // initDatabase runs on the short pool, and the adapter and views are then updated through
        // a post to the main handler.
        ThreadManager.getShortPool().execute {
            ConvertDataManager.initDatabase()

            HandlerUtil.getMainHandler().post {
                adapter.items = getDataList()
                adapter.notifyDataSetChangedNoWarning()

                viewBinding.includeEmptyLayout.root.isVisible = ConvertDataManager.convertDataList.isEmpty()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view is inflated without attaching it to container, and the returned root is what
        // the fragment shows.
        viewBinding = LightpdfFragmentMainChildrenDocumentBinding.bind(
            inflater.inflate(
                R.layout.lightpdf__fragment_main_children_document,
                container,
                false
            )
        )

        initOver = true

        // initViews runs before initViewModel, so all binders are registered before any event can
        // set items.
        initViews()
        initViewModel()

        return viewBinding.root
    }


    private fun initViews() {
        // The list is kept out of a parent's nested-scroll chain and does not take focus in touch
        // mode.
        viewBinding.rvDocument.isNestedScrollingEnabled = false
        viewBinding.rvDocument.isFocusableInTouchMode = false

        // Both pull gestures are switched off, so the list changes only through events and the
        // callbacks below.
        viewBinding.smartRefresh.setEnableLoadMore(false)
        viewBinding.smartRefresh.setEnableRefresh(false)

        viewBinding.includeEmptyLayout.tvEmptyDesc.setText(R.string.lightpdf__empty_convert_text)

        adapter.register(BottomEmptyItemViewBinder.EmptyItem::class.java, BottomEmptyItemViewBinder())
        // Clicking a history row opens a share dialog for that item, and the dialog's callback
        // acts on the id of the clicked view.
        adapter.register(
            ConvertHistoryBean::class.java, ConvertHistoryViewBinder(object : ViewBinderCallback<ConvertHistoryBean> {
                override fun onClick(v: View, item: ConvertHistoryBean) {
                    val instance = HistoryShareDialogFragment.getInstance(item, object : ViewBinderCallback<ConvertHistoryBean> {
                        override fun onClick(v: View, item: ConvertHistoryBean) {
                            when (v.id) {
                                R.id.ll_chat_doc -> {
                                    uploadUserBehaviorWithSourceAndOtherType("click_chat_doc", "home_page", "more_menu", "local_file")

                                    // checkAndDo gets three lambdas: start the chat, show the
                                    // limit dialog, or show a network-error toast. Each one posts
                                    // its work to the main handler before it touches dialogs or
                                    // toasts.
                                    viewModel.checkAndDo({
                                        HandlerUtil.getMainHandler().post {
                                            checkPDFPasswordAndStartChat(v.context, childFragmentManager, listOf(ChatDocActivity.ChatDocFile.createByFile(item.path, item.password)))
                                        }
                                    }, {
                                        HandlerUtil.getMainHandler().post {
                                            val instance = VipTipsDialogFragment.getInstanceByType(v.context, VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT) {
                                                // The limit dialog's action posts 0 on the
                                                // "toAIDocument" bus channel.
                                                LiveEventBus.get().with("toAIDocument").postValue(0)
                                            }
                                            instance.show(childFragmentManager, "VipTipsDialogFragment")
                                        }
                                    }, {
                                        HandlerUtil.getMainHandler().post {
                                            ToastUtil.showCenter(v.context, getString(R.string.lightpdf__network_error))
                                        }
                                    })
                                }

                                R.id.ll_delete -> {
                                    uploadUserBehaviorWithSourceAndOtherType("click_delete", "home_page", "more_menu", "local_file")

                                    val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                                        getString(R.string.lightpdf__delete_tips),
                                        getString(R.string.lightpdf__dialog_ok),
                                        getString(R.string.lightpdf__cancel)
                                    )

                                    NormalTipsDialog(v.context, normalDialogModel, object : NormalDialogCallback {
                                        override fun onSure() {
                                            // On a new thread, the database row is deleted first,
                                            // then the file, then the list entry. The bound is
                                            // adapter.itemCount, which counts the spacer, so every
                                            // valid list index passes. The adapter update is
                                            // posted to the main thread.
                                            thread {
                                                LightPDFDatabase.instance?.convertHistoryDao()?.delete(item)
                                                File(item.path).delete()

                                                val indexOf = ConvertDataManager.convertDataList.indexOf(item)
                                                if ((indexOf >= 0) && (indexOf < adapter.itemCount)) {
                                                    ConvertDataManager.convertDataList.removeAt(indexOf)

                                                    HandlerUtil.getMainHandler().post {
                                                        adapter.items = getDataList()
                                                        adapter.safeNotifyItemRemoved(indexOf)

                                                        viewBinding.includeEmptyLayout.root.isVisible = ConvertDataManager.convertDataList.isEmpty()
                                                    }
                                                }
                                            }
                                        }

                                        override fun onCancel() {}
                                    }).show()
                                }

                                R.id.ll_rename -> {
                                    uploadUserBehaviorWithSourceAndOtherType("click_rename", "home_page", "more_menu", "local_file")
                                    // Works out the extension from the path. For example,
                                    // "/x/report.pdf" gives "pdf", which becomes ".pdf". A path
                                    // without any dot makes substringAfterLast return the whole
                                    // path, which gives "".
                                    var rawSuffix = item.path.substringAfterLast(".")
                                    if (rawSuffix != item.path) {
                                        rawSuffix = ".$rawSuffix"
                                    } else {
                                        rawSuffix = ""
                                    }
                                    val suffix = rawSuffix
                                    CommonEditorDialog(v.context, object : CommonEditorDialog.PasswordDialogCallback {
                                        // A returned string rejects the input. null is returned as
                                        // soon as the background work starts, without waiting for
                                        // the work to finish.
                                        override fun onSure(dialog: CommonEditorDialog, text: String): String? {
                                            if (text.isEmpty()) {
                                                return v.context.getString(R.string.lightpdf__rename_empty)
                                            }

                                            thread {
                                                val indexOf = ConvertDataManager.convertDataList.indexOf(item)
                                                if ((indexOf >= 0) && (indexOf < adapter.itemCount)) {
                                                    val newName = buildString {
                                                        append(text)
                                                        // The suffix is added unless the text already ends
                                                        // with it or the item is OCR. For example, "notes"
                                                        // with ".pdf" becomes "notes.pdf", and "notes.pdf"
                                                        // stays as it is.
                                                        if (!text.endsWith(suffix) && item.type != FileIconType.OCR) {
                                                            append(suffix)
                                                        }
                                                    }

                                                    // An unchanged name skips the file and database
                                                    // work, but the adapter is still refreshed below.
                                                    if (newName != item.showName) {
                                                        item.showName = newName
                                                        val oldPath = item.path
                                                        val oldFile = File(oldPath)
                                                        // The file is moved by copying it and then deleting
                                                        // the old one. If the folder already holds the new
                                                        // name, the copy goes into a new folder named by a
                                                        // random UUID via getDirPath, so the existing file
                                                        // is not overwritten. If the old file is missing,
                                                        // only showName changes.
                                                        if (oldFile.exists()) {
                                                            val dir = oldFile.parentFile ?: File("")
                                                            var newFile = File(dir, newName)
                                                            if (newFile.exists()) {
                                                                val newDirName = UUID.randomUUID().toString()
                                                                val newFileDir = File(getDirPath(newDirName))
                                                                newFileDir.mkdirs()
                                                                newFile = File(newFileDir, newName)
                                                            }
                                                            copyFile(oldFile.absolutePath, newFile.absolutePath)
                                                            oldFile.delete()
                                                            item.path = newFile.absolutePath
                                                        }


                                                        // Stores the new showName and, when the file was
                                                        // moved, the new path.
                                                        LightPDFDatabase.instance?.convertHistoryDao()?.updateHistory(item)

                                                    }
                                                    // The item was changed in place and the list order
                                                    // is the same, so a full refresh redraws the row.
                                                    HandlerUtil.getMainHandler().post {
                                                        adapter.notifyDataSetChangedNoWarning()
                                                    }
                                                }
                                            }
                                            return null
                                        }

                                        override fun onCancel(): Boolean {
                                            return true
                                        }

                                    }, getString(R.string.lightpdf__rename), false, item.showName.substringBeforeLast("."))
                                        .show()
                                }
                            }
                        }
                    })

                    // The share dialog is shown on the child fragment manager with no tag.
                    instance.show(childFragmentManager, null)
                }

            })
        )

        // Upload rows react to clicks only in the failed state. This removal runs directly on the
        // main thread, not on a worker thread like the delete above.
        val binder = UploadItemViewBinder(object : ViewBinderCallback<UploadModel> {
            override fun onClick(v: View, item: UploadModel) {
                // -1 marks a failed upload; clicking it removes the entry
                if (item.state == -1) {
                    val indexOf = ConvertDataManager.convertDataList.indexOf(item)
                    // The same bound as in delete applies: the index must be found in the list and
                    // be below the adapter's item count, which includes the spacer.
                    if ((indexOf >= 0) && (indexOf < adapter.itemCount)) {
                        ConvertDataManager.convertDataList.removeAt(indexOf)

                        adapter.items = getDataList()
                        adapter.safeNotifyItemRemoved(indexOf)
                        viewBinding.includeEmptyLayout.root.isVisible = ConvertDataManager.convertDataList.isEmpty()
                    }
                }
            }
        }, isCloudFile = false)

        // isCloudFile = false: the rows keep their local file names.
        adapter.register(UploadModel::class.java, binder)

        // A vertical LinearLayoutManager is used, and the adapter is attached last, after all
        // binders are registered.
        viewBinding.rvDocument.layoutManager = LinearLayoutManager(viewBinding.root.context)
        viewBinding.rvDocument.adapter = adapter
    }
}
