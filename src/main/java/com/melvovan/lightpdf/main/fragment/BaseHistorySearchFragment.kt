/*
 * Shows a searchable list of conversion or scan history items and runs the item actions: chat,
 * rename and delete. Subclasses supply the LiveData that feeds the list and the isScanner flag.
 * The flag picks which shared list, ScannerDataManager.scannerDataList or
 * ConvertDataManager.convertDataList, gets patched after a rename or delete. Tapping a row opens
 * HistoryShareDialogFragment, and its button clicks are routed by view id. Rename and delete each
 * run on a plain worker thread in this order: change the file, write the database, reload the
 * activity's search data, then replace or remove the entry in the shared list and post a
 * DataChangeEvent with its index. onCreateView must assign viewBinding before the observer and
 * views are set up, because both dereference it.
 */
package com.melvovan.lightpdf.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.copyFile
import com.melvovan.lightpdf.common.util.getDirPath
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.convert.dialogfragment.HistoryShareDialogFragment
import com.melvovan.lightpdf.convert.viewbinder.ConvertHistoryViewBinder
import com.melvovan.lightpdf.databinding.LightpdfFragmentSearchChildrenDocumentBinding
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import java.io.File
import java.util.UUID
import kotlin.concurrent.thread

/**
 * Subclasses provide the data source and the scanner flag; everything else, including the click
 * handling, is shared here.
 */
abstract class BaseHistorySearchFragment : BaseDocumentFragment() {
    /**
     * Scoped to the host activity, so keyword, showKeyBoard and loadAllData act on the activity's
     * search state rather than on this fragment alone.
     */
    protected val searchActVM by activityViewModels<SearchViewModel>()
    /**
     * Assigned only in onCreateView; the observer in initViewModel and initViews both read it, so
     * they must run after that assignment.
     */
    private lateinit var viewBinding: LightpdfFragmentSearchChildrenDocumentBinding

    /**
     * Observed with viewLifecycleOwner; its current value also seeds the adapter in onCreateView
     * and refreshView, where null becomes an empty list.
     */
    abstract val dataListLiveData: MutableLiveData<List<ConvertHistoryBean>>
    /**
     * true makes rename and delete patch ScannerDataManager's list and event LiveData; false makes
     * them patch ConvertDataManager's.
     */
    abstract val isScanner: Boolean

    /**
     * Becomes true once onCreateView has started building the view.
     */
    private var initOver = false
    /**
     * Built lazily on first access; in onCreateView that is the register call in initViews. The
     * same instance stays registered with the adapter and receives keyword updates before each
     * refresh.
     */
    private val viewBinder: ConvertHistoryViewBinder by lazy {
        ConvertHistoryViewBinder(object : ViewBinderCallback<ConvertHistoryBean> {
            override fun onClick(v: View, item: ConvertHistoryBean) {
                // Hides the search keyboard before the share dialog opens over it.
                searchActVM.showKeyBoard.postValue(false)
                // The inner callback receives clicks on the share dialog's buttons and branches on
                // the clicked view's id.
                val instance = HistoryShareDialogFragment.getInstance(item, object :
                    ViewBinderCallback<ConvertHistoryBean> {
                    override fun onClick(v: View, item: ConvertHistoryBean) {
                        when (v.id) {
                            R.id.ll_chat_doc -> {
                                // Records an analytics event with the fragment's mainType before
                                // the chat flow starts.
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_chat_doc",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // Takes three lambdas: start the chat, show the VIP limit dialog,
                                // or show a network error. Each lambda posts its UI work to the
                                // main handler, so dialogs and toasts run on the main thread
                                // whichever thread invokes them.
                                chatHistoryViewModel.checkAndDo(
                                    {
                                        HandlerUtil.getMainHandler().post {
                                            // Opens chat for a single file, passing the item's
                                            // stored password along with its path.
                                            checkPDFPasswordAndStartChat(
                                                v.context,
                                                childFragmentManager,
                                                listOf(
                                                    ChatDocActivity.ChatDocFile.createByFile(
                                                        item.path,
                                                        item.password
                                                    )
                                                )
                                            ) {
                                                // Once the chat flow's callback fires, the activity
                                                // reloads its search data so the list reflects any
                                                // change.
                                                searchActVM.loadAllData()
                                            }
                                        }
                                    },
                                    {
                                        HandlerUtil.getMainHandler().post {
                                            // Shown when the chat-conversation limit applies; the
                                            // lambda runs from the dialog's callback.
                                            VipTipsDialogFragment.getInstanceByType(
                                                v.context,
                                                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT
                                            ) {
                                                // Posts 0 on the "toAIDocument" event channel for
                                                // whichever component listens to it.
                                                LiveEventBus
                                                    .get()
                                                    .with("toAIDocument")
                                                    .postValue(0)
                                            }.show(childFragmentManager, "VipTipsDialogFragment")
                                        }
                                    },
                                    {
                                        HandlerUtil.getMainHandler().post {
                                            ToastUtil.showCenter(
                                                v.context,
                                                getString(R.string.lightpdf__network_error)
                                            )
                                        }
                                    }
                                )
                            }
                            R.id.ll_rename -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_rename",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // The suffix comes from the file path, not the display name. For
                                // example "/docs/report.pdf" gives ".pdf", and a path with no dot
                                // gives "".
                                val rawName = item.path
                                val indexOf = rawName.lastIndexOf(".")
                                var suffix = ""
                                if (indexOf >= 0) {
                                    suffix = rawName.substring(indexOf)
                                }
                                CommonEditorDialog(
                                    v.context,
                                    object : CommonEditorDialog.PasswordDialogCallback {
                                        override fun onCancel(): Boolean {
                                            return true
                                        }

                                        override fun onSure(
                                            dialog: CommonEditorDialog,
                                            text: String
                                        ): String? {
                                            // A non-null return hands the empty-name message back
                                            // to the dialog. Non-empty text starts a worker
                                            // thread, and onSure returns null straight away
                                            // without waiting for the rename.
                                            if (text.isEmpty()) {
                                                return v.context.getString(R.string.lightpdf__rename_empty)
                                            }
                                            thread {
                                                var newName = text
                                                // Adds the original suffix unless the typed name
                                                // already ends with it or the item is OCR. For
                                                // example "notes" with ".pdf" becomes "notes.pdf",
                                                // and "notes.pdf" stays as is.
                                                if (!newName.endsWith(suffix) && item.type != FileIconType.OCR) {
                                                    newName += suffix
                                                }
                                                // If the final name equals the current showName,
                                                // nothing happens: no file move, no database write
                                                // and no reload.
                                                if (newName != item.showName) {
                                                    // showName changes in memory first, so when the file
                                                    // no longer exists only the display name and
                                                    // database row are updated.
                                                    item.showName = newName
                                                    val oldFile = File(item.path)
                                                    if (oldFile.exists()) {
                                                        // A path with no parent falls back to File(""), so
                                                        // the new name is resolved against that instead.
                                                        val parentFile =
                                                            oldFile.parentFile ?: File("")
                                                        var newFile = File(parentFile, newName)
                                                        // Name already taken: move into a fresh unique directory
                                                        if (newFile.exists()) {
                                                            // A fresh UUID gives a new directory, so the renamed
                                                            // file keeps exactly the requested name without
                                                            // overwriting the file that already has it.
                                                            val randomUUID =
                                                                UUID.randomUUID().toString()
                                                            val dirPath = getDirPath(randomUUID)
                                                            val tempFile = File(dirPath)
                                                            tempFile.mkdirs()
                                                            newFile = File(tempFile, newName)
                                                        }
                                                        // The file is copied and then the old one is
                                                        // deleted, rather than renamed in place. item.path
                                                        // is switched to the new absolute path so the
                                                        // database row points at the copy.
                                                        copyFile(
                                                            oldFile.absolutePath,
                                                            newFile.absolutePath
                                                        )
                                                        oldFile.delete()
                                                        item.path = newFile.absolutePath
                                                    }

                                                    // Both lookups are null-safe: if the database or DAO
                                                    // is null, the row is not written, but the in-memory
                                                    // list is still patched.
                                                    LightPDFDatabase.instance
                                                        ?.convertHistoryDao()?.updateHistory(item)

                                                    // Requests a full reload of the activity's search
                                                    // data before the shared list is patched on this
                                                    // same thread.
                                                    searchActVM.loadAllData()
                                                    var dataList =
                                                        ConvertDataManager.convertDataList
                                                    if (isScanner) {
                                                        dataList =
                                                            ScannerDataManager.scannerDataList
                                                    }
                                                    // Looked up with indexOf after the item was mutated,
                                                    // so the match depends on ConvertHistoryBean's
                                                    // equality; -1 skips the patch below.
                                                    val findIndex =
                                                        dataList.indexOf(item)
                                                    Log.d(
                                                        "SearchDocumentFragment",
                                                        "rename index:$findIndex"
                                                    )
                                                    // Replaces the entry at the same index and posts an
                                                    // UPDATE event for that index, so listeners can
                                                    // refresh one row instead of the whole list.
                                                    if (findIndex >= 0 && findIndex < dataList.size) {
                                                        if (isScanner) {
                                                            ScannerDataManager.scannerDataList.removeAt(
                                                                findIndex
                                                            )
                                                            ScannerDataManager.scannerDataList.add(
                                                                findIndex,
                                                                item
                                                            )
                                                            ScannerDataManager.eventLiveData.postValue(
                                                                DataChangeEvent(
                                                                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                                                                    findIndex
                                                                )
                                                            )
                                                        } else {
                                                            // Same replacement as the scanner branch, but on the
                                                            // conversion list and its own event LiveData.
                                                            ConvertDataManager.convertDataList.removeAt(
                                                                findIndex
                                                            )
                                                            ConvertDataManager.convertDataList.add(
                                                                findIndex,
                                                                item
                                                            )
                                                            ConvertDataManager.eventLiveData.postValue(
                                                                DataChangeEvent(
                                                                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                                                                    findIndex
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                            // Returned before the worker thread finishes, whatever
                                            // the rename's outcome.
                                            return null
                                        }
                                    },
                                    getString(R.string.lightpdf__rename),
                                    false,
                                    item.showName.substringBeforeLast(".")
                                ).show()
                            }
                            R.id.ll_delete -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_delete",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // Arguments in order: confirmation message, confirm button text,
                                // cancel button text.
                                val normalDialogModel = NormalTipsDialog.NormalDialogModel(
                                    getString(R.string.lightpdf__delete_tips),
                                    getString(R.string.lightpdf__dialog_ok),
                                    getString(R.string.lightpdf__cancel)
                                )
                                NormalTipsDialog(
                                    v.context, normalDialogModel,
                                    object : NormalDialogCallback {
                                        override fun onSure() {
                                            // Deletion runs off the main thread: database row
                                            // first, then the file on disk, then the reload, then
                                            // the shared-list removal.
                                            thread {
                                                LightPDFDatabase.instance
                                                    ?.convertHistoryDao()?.delete(item)
                                                // The boolean result of delete is not checked, so a
                                                // file that cannot be deleted still leaves the row
                                                // removed.
                                                File(item.path).delete()

                                                searchActVM.loadAllData()
                                                var dataList =
                                                    ConvertDataManager.convertDataList
                                                if (isScanner) {
                                                    dataList =
                                                        ScannerDataManager.scannerDataList
                                                }
                                                val findIndex =
                                                    dataList.indexOf(item)
                                                // The shared list entry is removed only if its index
                                                // is also below the shared list's current size.
                                                // Otherwise the thread stops after the row and file
                                                // are deleted.
                                                if (findIndex < 0 || findIndex >= dataList.size) {
                                                    return@thread
                                                }
                                                // Removes the entry at the found index and posts a
                                                // REMOVE event carrying that index, so observers can
                                                // drop just that row.
                                                if (isScanner) {
                                                    ScannerDataManager.scannerDataList.removeAt(
                                                        findIndex
                                                    )
                                                    ScannerDataManager.eventLiveData.postValue(
                                                        DataChangeEvent(
                                                            DataChangeEvent.CONTROL_TYPE_REMOVE,
                                                            findIndex
                                                        )
                                                    )
                                                } else {
                                                    ConvertDataManager.convertDataList.removeAt(
                                                        findIndex
                                                    )
                                                    ConvertDataManager.eventLiveData.postValue(
                                                        DataChangeEvent(
                                                            DataChangeEvent.CONTROL_TYPE_REMOVE,
                                                            findIndex
                                                        )
                                                    )
                                                }
                                            }
                                        }

                                        // Cancelling leaves the item, file and lists untouched.
                                        override fun onCancel() {

                                        }
                                    }
                                ).show()
                            }
                        }
                    }
                })
                // Shown through childFragmentManager with no tag, so the dialog follows this
                // fragment's lifecycle.
                instance.show(childFragmentManager, null)
            }
        }, true)
    }

    private fun initViewModel() {
        // Bound to viewLifecycleOwner, so updates stop when the view is destroyed and resume on a
        // new view.
        dataListLiveData.observe(viewLifecycleOwner) {
            Log.d("123", "size:${it.size}")
            // An empty list is ignored: the adapter keeps its previous items and the refresh
            // indicator is not finished for that emission.
            if (it.isEmpty()) {
                return@observe
            }
            // Ends any refresh animation before the new items are bound.
            viewBinding.smartRefresh.finishRefresh()
            // The keyword is copied to the binder before the items are swapped, so the rebind that
            // follows uses the current search text.
            viewBinder.keyword = searchActVM.keyword
            adapter.items = it
            adapter.notifyDataSetChangedNoWarning()
        }
    }

    private fun initViews() {
        // Nested scrolling and touch focus are turned off on the list, leaving scrolling to the
        // surrounding layout.
        viewBinding.rvDocument.isNestedScrollingEnabled = false
        viewBinding.rvDocument.isFocusableInTouchMode = false
        val context = viewBinding.root.context
        // Pull-to-refresh and load-more are both disabled; the footer is set even though load-more
        // stays off.
        viewBinding.smartRefresh.run {
            setEnableRefresh(false)
            setRefreshFooter(ClassicsFooter(context))
            setEnableLoadMore(false)
        }
        // The binder must be registered for ConvertHistoryBean before the adapter receives items,
        // or the adapter has no binder for that type.
        adapter.register(ConvertHistoryBean::class.java, viewBinder)
        viewBinding.rvDocument.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@BaseHistorySearchFragment.adapter
        }
    }

    /**
     * Left empty, so this fragment neither hides nor shows a no-data view.
     */
    override fun hideNoData() {

    }

    override fun showNoData() {

    }

    /**
     * Reports false, marking this fragment as not the search fragment for the base class.
     */
    override fun isSearchFragment(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container, and then bound to the generated binding
        // class.
        viewBinding = LightpdfFragmentSearchChildrenDocumentBinding.bind(
            inflater.inflate(
                R.layout.lightpdf__fragment_search_children_document,
                container,
                false
            )
        )
        // The order matters: binding first, then the observer and views, then the initial data
        // push.
        initOver = true
        initViewModel()
        initViews()
        hideLoadingDialog()
        viewBinder.keyword = searchActVM.keyword
        // Seeds the adapter from the LiveData's current value. Unlike the observer, this path does
        // display an empty list when the value is null or empty.
        adapter.items = dataListLiveData.value ?: emptyList()
        adapter.notifyDataSetChangedNoWarning()
        return viewBinding.root
    }

    /**
     * Re-applies the current keyword and LiveData value to the adapter, for example after the
     * activity's keyword changes. It does not touch viewBinding.
     */
    fun refreshView() {
        viewBinder.keyword = searchActVM.keyword
        adapter.items = dataListLiveData.value ?: emptyList()
        adapter.notifyDataSetChangedNoWarning()
    }
}
