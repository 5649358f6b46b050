/*
 * Shows one search result list that mixes documents, chat histories, convert or scan history
 * entries, and header and footer rows, all fed by the activity-scoped SearchViewModel.
 * onCreateView binds the layout, then initViews registers a view binder for each item class and
 * wires paging and scrolling, and initViewModel observes the list, the paging state and the chat
 * view model. Each list update sets the adapter items, then pushes the current keyword into the
 * three keyword-aware binders before a full redraw. Delete and rename on a convert history entry
 * run on a plain background thread. They change the database, the file on disk and the matching
 * in-memory list in ScannerDataManager or ConvertDataManager, then post a DataChangeEvent with the
 * index. Most user actions also post false to the shared showKeyBoard LiveData.
 */
package com.melvovan.lightpdf.main.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.OnScrollListener
import androidx.transition.TransitionInflater
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity.ChatDocFile
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.binder.ChatHistoryViewBinder
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog.NormalDialogModel
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.common.util.checkShareAccountAndDo
import com.melvovan.lightpdf.common.util.copyFile
import com.melvovan.lightpdf.common.util.getDirPath
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.convert.dialogfragment.HistoryShareDialogFragment
import com.melvovan.lightpdf.convert.viewbinder.ConvertHistoryViewBinder
import com.melvovan.lightpdf.databinding.LightpdfFragmentSearchDocumentBinding
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.main.viewbinder.MainDocumentItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.SearchItemFooterViewBinder
import com.melvovan.lightpdf.main.viewbinder.SearchItemFooterViewBinder.SearchFooterItem
import com.melvovan.lightpdf.main.viewbinder.SearchItemHeaderViewBinder
import com.melvovan.lightpdf.main.viewbinder.SearchItemHeaderViewBinder.SearchHeaderItem
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import java.io.File
import java.util.UUID

@StabilityInferred(parameters = 0)
class SearchDocumentFragment : BaseDocumentFragment() {
    /**
     * Assigned in onCreateView. Until then it is null, and setKeywords returns early in that case.
     * The LiveData observers reach it with safe calls.
     */
    private var viewBinding: LightpdfFragmentSearchDocumentBinding? = null
    /**
     * Scoped to the activity, so the result list, keyword, paging flags and showKeyBoard are
     * shared with the activity and any sibling fragment that uses the same view model.
     */
    private val acViewModel: SearchViewModel by activityViewModels()
    /**
     * Scoped to this fragment. It is handed to chatViewBinder, and its hideInput, checkShare and
     * deleteSuc events are observed in initViewModel.
     */
    private val chatVM: ChatHistoryViewModel by viewModels()
    /**
     * Set to true by the touch listener on ACTION_DOWN or ACTION_MOVE, and reset when scrolling
     * goes idle. Scroll callbacks that arrive with no touch in progress therefore leave the
     * keyboard state alone.
     */
    private var isUserScrolling: Boolean = false

    /**
     * Created lazily on first use, which is the adapter registration in initViews. A tap first
     * posts false to showKeyBoard, then hands the document to showShareDialog.
     */
    private val mainViewBinder: MainDocumentItemViewBinder by lazy {
        MainDocumentItemViewBinder(object : ViewBinderCallback<DocumentInfo> {
            override fun onClick(v: View, item: DocumentInfo) {
                acViewModel.showKeyBoard.postValue(false)
                showShareDialog(item)
            }
        }, isSearch = true)
    }
    /**
     * Shares chatVM, so the actions taken inside chat history rows reach the observers set up in
     * initViewModel.
     */
    private val chatViewBinder: ChatHistoryViewBinder by lazy {
        ChatHistoryViewBinder(chatVM, true)
    }
    /**
     * A tap posts false to showKeyBoard and opens a HistoryShareDialogFragment for the tapped
     * entry. Its callback switches on the clicked view id: delete, chat, or rename. Any other id
     * does nothing here.
     */
    private val convertViewBinder: ConvertHistoryViewBinder by lazy {
        ConvertHistoryViewBinder(object : ViewBinderCallback<ConvertHistoryBean> {
            override fun onClick(v: View, item: ConvertHistoryBean) {
                acViewModel.showKeyBoard.postValue(false)
                val shareDialogFragment = HistoryShareDialogFragment.getInstance(item, object :
                    ViewBinderCallback<ConvertHistoryBean> {
                    override fun onClick(v: View, item: ConvertHistoryBean) {
                        when (v.id) {
                            R.id.ll_delete -> {
                                // Records a behaviour event before the confirm dialog opens, so
                                // the event is sent even if the user then cancels.
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_delete",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                val normalTipsDialog = NormalTipsDialog(
                                    v.context, NormalDialogModel(
                                        getString(R.string.lightpdf__delete_tips),
                                        getString(R.string.lightpdf__dialog_ok),
                                        getString(R.string.lightpdf__cancel),
                                    ), object : NormalDialogCallback {
                                        override fun onSure() {
                                            // Runs off the main thread, which is why the list
                                            // events use postValue. The steps go in order: delete
                                            // the database row, delete the file, reload the search
                                            // data, then remove the entry from the in-memory list.
                                            // The list is chosen by taskType, using the scanner
                                            // list for scanner tasks and the convert list for all
                                            // others.
                                            Thread {
                                                LightPDFDatabase.instance?.convertHistoryDao()
                                                    ?.delete(item)
                                                File(item.path).delete()
                                                acViewModel.loadAllData()
                                                val isScannerConvert =
                                                    (item.taskType == ConvertHistoryBean.TASK_TYPE_SCANNER)
                                                val list =
                                                    if (isScannerConvert) ScannerDataManager.scannerDataList else ConvertDataManager.convertDataList
                                                // indexOf relies on ConvertHistoryBean equality and
                                                // returns -1 when the entry is absent, so the range
                                                // check skips the removal. For example, with a list
                                                // of size 3 and the entry at 1, removeAt(1) runs and
                                                // a REMOVE event with index 1 is posted.
                                                val index = list.indexOf(item)
                                                if (index in 0..<list.size) {
                                                    if (isScannerConvert) {
                                                        ScannerDataManager.scannerDataList.removeAt(
                                                            index
                                                        )
                                                        ScannerDataManager.eventLiveData.postValue(
                                                            DataChangeEvent(
                                                                DataChangeEvent.CONTROL_TYPE_REMOVE,
                                                                index
                                                            )
                                                        )
                                                    } else {
                                                        ConvertDataManager.convertDataList.removeAt(
                                                            index
                                                        )
                                                        ConvertDataManager.eventLiveData.postValue(
                                                            DataChangeEvent(
                                                                DataChangeEvent.CONTROL_TYPE_REMOVE,
                                                                index
                                                            )
                                                        )
                                                    }
                                                }
                                            }.start()
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                )
                                normalTipsDialog.show()
                            }

                            R.id.ll_chat_doc -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_chat_doc",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // checkAndDo takes three callbacks: start chat, usage limit
                                // reached, and failure. Each callback posts its UI work to the
                                // main handler, so the dialogs and toasts run on the main thread
                                // whichever thread calls back.
                                chatHistoryViewModel.checkAndDo({
                                    HandlerUtil.getMainHandler().post {
                                        // Wraps the single history file, with its stored password,
                                        // as the only document for the chat.
                                        val chatDocFile = listOf(
                                            ChatDocFile.createByFile(
                                                item.path,
                                                item.password
                                            )
                                        )
                                        checkPDFPasswordAndStartChat(
                                            v.context, childFragmentManager, chatDocFile
                                        ) {
                                            // Reloads the search results when the chat-start flow
                                            // calls back.
                                            acViewModel.loadAllData()
                                        }
                                    }
                                }, {
                                    HandlerUtil.getMainHandler().post {
                                        // Shown when the conversation limit is hit. Its action
                                        // posts 0 on the "toAIDocument" LiveEventBus channel.
                                        val aiDocumentDialog = VipTipsDialogFragment.getInstanceByType(
                                            v.context,
                                            VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT
                                        ) {
                                            LiveEventBus.get().with("toAIDocument").postValue(0)
                                        }
                                        aiDocumentDialog.show(
                                            childFragmentManager,
                                            "VipTipsDialogFragment"
                                        )
                                    }
                                }, {
                                    HandlerUtil.getMainHandler().post {
                                        ToastUtil.showCenter(
                                            v.context, getString(R.string.lightpdf__network_error)
                                        )
                                    }
                                })
                            }

                            R.id.ll_rename -> {
                                uploadUserBehaviorWithSourceAndOtherType(
                                    "click_rename",
                                    "home_page",
                                    mainType,
                                    "local_file"
                                )
                                // substringAfterLast returns the whole path when there is no dot,
                                // so the comparison detects a missing extension. For example,
                                // "/a/report.pdf" gives suffix ".pdf", and "/a/report" leaves the
                                // suffix empty.
                                var suffix = ""
                                val extension = item.path.substringAfterLast(".")
                                if (extension != item.path) {
                                    suffix = ".$extension"
                                }
                                // The editor opens with showName minus its last extension. For
                                // example, "report.v2.pdf" is shown as "report.v2", so the user
                                // edits only the base name.
                                val dialog = CommonEditorDialog(v.context, object :
                                    CommonEditorDialog.PasswordDialogCallback {
                                    // Returns the empty-name message for blank input. Otherwise it
                                    // starts the rename on a background thread and returns null at
                                    // once, before the work finishes.
                                    override fun onSure(dialog: CommonEditorDialog, text: String): String? {
                                        if (text.isEmpty()) {
                                            return v.context.getString(R.string.lightpdf__rename_empty)
                                        }
                                        Thread {
                                            // OCR entries keep the typed text as is. Other entries
                                            // get the suffix appended unless the text already ends
                                            // with it. For example, "notes" becomes "notes.pdf",
                                            // while "notes.pdf" stays as typed. An empty suffix
                                            // always matches, so the text is kept.
                                            val newName =
                                                if (item.type == FileIconType.OCR || text.endsWith(
                                                        suffix
                                                    )
                                                ) text else text + suffix
                                            // If the name is unchanged, nothing is written: no
                                            // file move, no database update, no reload.
                                            if (newName != item.showName) {
                                                item.showName = newName
                                                val oldFile = File(item.path)
                                                if (oldFile.exists()) {
                                                    // Falls back to File("") when the path has no
                                                    // parent, so the new file is resolved against that
                                                    // instead.
                                                    val parentFile = oldFile.parentFile ?: File("")
                                                    var cacheFile = File(parentFile, newName)
                                                    if (cacheFile.exists()) {
                                                        // The target name is taken: copy into a fresh directory instead
                                                        val cacheRootPath = UUID.randomUUID().toString()
                                                        // The directory comes from getDirPath under a random
                                                        // UUID name. The moved file can then keep exactly
                                                        // newName without clashing with the existing file.
                                                        val newFilePath = getDirPath(cacheRootPath)
                                                        File(newFilePath).apply {
                                                            mkdirs()
                                                            cacheFile = File(this, newName)
                                                        }
                                                    }
                                                    // The move is done by copying and then deleting the
                                                    // old file. item.path is updated only when the old
                                                    // file existed, so the database update below stores
                                                    // the new location.
                                                    copyFile(oldFile.absolutePath, cacheFile.absolutePath)
                                                    //删除旧文件
                                                    oldFile.delete()
                                                    item.path = cacheFile.absolutePath
                                                }
                                                // Saves both the new showName and any new path
                                                // before the search list is reloaded.
                                                LightPDFDatabase.instance?.convertHistoryDao()
                                                    ?.updateHistory(item)
                                                acViewModel.loadAllData()
                                                val isScannerConvert =
                                                    (item.taskType == ConvertHistoryBean.TASK_TYPE_SCANNER)
                                                val list =
                                                    if (isScannerConvert) ScannerDataManager.scannerDataList else ConvertDataManager.convertDataList
                                                val index = list.indexOf(item)
                                                if (index in 0..<list.size) {
                                                    if (isScannerConvert) {
                                                        // Swaps the entry at the same index, with the same
                                                        // object removed and then re-added, and posts an
                                                        // UPDATE event. For example, an entry at index 2
                                                        // stays at 2 and observers are told to rebind that
                                                        // position.
                                                        ScannerDataManager.scannerDataList.run {
                                                            removeAt(index)
                                                            add(index, item)
                                                            ScannerDataManager.eventLiveData.postValue(
                                                                DataChangeEvent(
                                                                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                                                                    index
                                                                )
                                                            )
                                                        }
                                                    } else {
                                                        ConvertDataManager.convertDataList.run {
                                                            removeAt(index)
                                                            add(index, item)
                                                            ConvertDataManager.eventLiveData.postValue(
                                                                DataChangeEvent(
                                                                    DataChangeEvent.CONTROL_TYPE_UPDATE,
                                                                    index
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }.start()
                                        // Returning null right away means the dialog's outcome
                                        // does not wait for the background copy or the database
                                        // update.
                                        return null
                                    }

                                    // Returning true here tells CommonEditorDialog that cancelling
                                    // is allowed.
                                    override fun onCancel(): Boolean {
                                        return true
                                    }
                                }, getString(R.string.lightpdf__rename), false, item.showName.substringBeforeLast("."))
                                dialog.show()
                            }
                        }
                    }
                })
                // Uses childFragmentManager, so the sheet is tied to this fragment's lifecycle. No
                // tag is given.
                shareDialogFragment.show(childFragmentManager, null)
            }
        }, true)
    }

    private fun initViews(viewBinding: LightpdfFragmentSearchDocumentBinding) {
        // Returns false so the RecyclerView still receives and handles every touch event. The
        // listener only marks that the user is scrolling.
        viewBinding.rvDocument.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE) {
                isUserScrolling = true
            }
            false
        }
        viewBinding.rvDocument.addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    isUserScrolling = false
                }
            }

            // Posts false to showKeyBoard only while a user-started scroll is in progress.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (isUserScrolling) {
                    acViewModel.showKeyBoard.postValue(false)
                }
            }
        })
        // Pull-to-refresh is turned off, leaving only the load-more footer. Refreshing instead
        // comes from viewModel.refresh and the data observers.
        viewBinding.smartRefresh.run {
            setEnableRefresh(false)
            val classicsFooter = ClassicsFooter(this@SearchDocumentFragment.context)
            setRefreshFooter(classicsFooter)
        }
        // Each item class in the shared list maps to one binder. The header and footer binders get
        // no keyword.
        adapter.run {
            register(SearchHeaderItem::class.java, SearchItemHeaderViewBinder())
            register(SearchFooterItem::class.java, SearchItemFooterViewBinder())
            register(DocumentInfo::class.java, mainViewBinder)
            register(ChatHistoryFromNet::class.java, chatViewBinder)
            register(ConvertHistoryBean::class.java, convertViewBinder)
        }
        viewBinding.rvDocument.run {
            layoutManager = LinearLayoutManager(viewBinding.root.context)
            adapter = this@SearchDocumentFragment.adapter
        }
        // Asks the activity view model for the next page. The footer's loading state ends when
        // allLoadMoreState emits, and load-more stays allowed only while allHasMore is true.
        viewBinding.smartRefresh.setOnLoadMoreListener {
            acViewModel.loadMoreAllData()
        }
    }

    /**
     * Does nothing until the view is bound. It then gives the same keyword to the three
     * keyword-aware binders and redraws the whole list.
     */
    private fun setKeywords(keyWords: String) {
        if (viewBinding == null) {
            return
        }
        mainViewBinder.keyword = keyWords
        chatViewBinder.keyword = keyWords
        convertViewBinder.keyword = keyWords
        adapter.notifyDataSetChangedNoWarning()
    }

    /**
     * Reports true to BaseDocumentFragment's check for whether this is the search fragment.
     */
    override fun isSearchFragment(): Boolean {
        return true
    }

    /**
     * Every observer is tied to viewLifecycleOwner, so it stops receiving updates once the
     * fragment's view is destroyed.
     */
    private fun initViewModel() {
        // Both refresh requests from the base view model and successful chat deletes lead to a
        // reload of the search data.
        viewModel.refresh.observe(viewLifecycleOwner) {
            acViewModel.loadAllData()
        }
        viewModel.hideKeyboard.observe(viewLifecycleOwner) {
            acViewModel.showKeyBoard.postValue(false)
        }
        chatVM.hideInput.observe(viewLifecycleOwner) {
            acViewModel.showKeyBoard.postValue(false)
        }
        // Stops if the activity is finishing or destroyed, or if checkShareAccountAndDo returns
        // true. Otherwise it copies the share link for the emitted value.
        chatVM.checkShare.observe(viewLifecycleOwner) {
            activity?.let { ac ->
                if (ac.isFinishing || ac.isDestroyed) {
                    return@observe
                }
                if (checkShareAccountAndDo(ac)) {
                    return@observe
                }
                chatVM.copyShareLink(ac, it)
            }
        }
        // Reloads on a true result. On false it shows a network error toast, unless the activity
        // is finishing or destroyed.
        chatVM.deleteSuc.observe(viewLifecycleOwner) {
            if (it) {
                acViewModel.loadAllData()
            } else {
                activity?.let { ac ->
                    if (ac.isFinishing || ac.isDestroyed) {
                        return@observe
                    }
                    ToastUtil.showCenter(ac, getString(R.string.lightpdf__network_error))
                }
            }
        }
        // A null or empty list clears the adapter and calls showNoData, which is empty here. A
        // non-empty list is set as the adapter items, then the keyword is applied. When a keyword
        // exists, setKeywords also redraws, so that path redraws twice.
        acViewModel.allList.observe(viewLifecycleOwner) { list ->
            if (list.isNullOrEmpty()) {
                adapter.items = emptyList()
                adapter.notifyDataSetChangedNoWarning()
                showNoData()
            } else {
                adapter.items = list
                acViewModel.keyword?.let { setKeywords(it) }
                adapter.notifyDataSetChangedNoWarning()
            }
        }
        // Any value ends the footer's load-more animation, whether the page load succeeded or not.
        acViewModel.allLoadMoreState.observe(viewLifecycleOwner) {
            viewBinding?.smartRefresh?.finishLoadMore()
        }
        // Turns load-more on or off from the emitted flag, so the footer stops asking once no more
        // pages exist.
        acViewModel.allHasMore.observe(viewLifecycleOwner) {
            viewBinding?.smartRefresh?.setEnableLoadMore(it)
        }
    }

    /**
     * Reads the current list value straight away instead of waiting for the observer, falling back
     * to an empty list. It then applies the keyword and redraws.
     */
    override fun initData() {
        adapter.items = acViewModel.allList.value ?: emptyList()
        acViewModel.keyword?.let { setKeywords(it) }
        adapter.notifyDataSetChangedNoWarning()
    }

    /**
     * The shared-element enter transition is set only when a context is available. The ?: return
     * comes after super.onCreate, so it only skips that step.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        context?.let {
            sharedElementEnterTransition = TransitionInflater.from(it).inflateTransition(R.transition.shared_search)
        } ?: return
    }

    /**
     * The binding is assigned before initViews and initViewModel run, so setKeywords and the
     * observers see a bound view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.lightpdf__fragment_search_document, container, false)
        viewBinding = LightpdfFragmentSearchDocumentBinding.bind(view)
        initViews(viewBinding!!)
        initViewModel()
        return viewBinding!!.root
    }

    /**
     * Left empty, so an empty result shows only the cleared list.
     */
    override fun showNoData() {
    }

    override fun hideNoData() {
    }

    /**
     * Does the same as initData, for callers outside the fragment, by reloading items and the
     * keyword from the activity view model.
     */
    fun refreshView() {
        adapter.items = acViewModel.allList.value ?: emptyList()
        acViewModel.keyword?.let { setKeywords(it) }
        adapter.notifyDataSetChangedNoWarning()
    }
}
