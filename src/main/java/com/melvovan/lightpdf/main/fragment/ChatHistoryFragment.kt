/*
 * Shows the chat history in a pull-to-refresh list driven by a ChatHistoryViewModel. onCreateView
 * binds the layout, sets initOver, registers the LiveData observers, sets up the list and then
 * requests the first page. Refresh and load-more gestures call back into the view model, and its
 * state, dataList, loadMoreState and hasMore values decide whether the list, the loading layout or
 * the empty layout is visible. Share and delete results are handled by observers that first check
 * that the host activity is still alive.
 */
package com.melvovan.lightpdf.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.isTrue
import com.pelnemex.common.util.ToastUtil
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.binder.ChatHistoryViewBinder
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.common.util.checkShareAccountAndDo
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfFragmentMainChildrenDocumentBinding
import com.melvovan.lightpdf.main.refresh.LightPDFRefreshHeader
import com.melvovan.lightpdf.main.viewbinder.BottomEmptyItemViewBinder
import com.zhy.http.okhttp.model.State

class ChatHistoryFragment : BaseDocumentFragment() {
    private lateinit var viewBinding: LightpdfFragmentMainChildrenDocumentBinding
    private val chatVm: ChatHistoryViewModel by viewModels()

    /**
     * Becomes true in onCreateView before the observers and the first load; while it is false,
     * state updates, loadData and showNoData return without doing anything.
     */
    private var initOver: Boolean = false

    private fun initViewModel() {
        // Loading only reveals the loading layout. NoData, Success and Error each hide the loading
        // dialog and end the refresh animation, then show the list on Success or the empty layout
        // on NoData and Error.
        chatVm.state.observe(viewLifecycleOwner) createViewModel@{
            if (!initOver) {
                return@createViewModel
            }
            when (it) {
                is State.Loading -> {
                    viewBinding.includeLoadingLayout.root.visibility = View.VISIBLE
                }

                is State.NoData -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    showAllListNoDataView()
                }

                is State.Success -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    hideNoData()
                }

                is State.Error -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    showAllListNoDataView()
                }
            }
        }

        // Emits a uuid. When checkShareAccountAndDo returns true the observer stops; otherwise the
        // view model copies a share link for that uuid.
        chatVm.checkShare.observe(viewLifecycleOwner) checkShare@{ uuid ->
            val activity = activity ?: return@checkShare
            if (activity.isFinishing || activity.isDestroyed) {
                return@checkShare
            }

            val hasShared = checkShareAccountAndDo(activity)
            if (hasShared) {
                return@checkShare
            }
            chatVm.copyShareLink(activity, uuid)
        }

        chatVm.dataList.observe(viewLifecycleOwner) observeDataList@{
            Log.d("AAA", "size:" + it.size)

            // An empty list shows the empty layout and returns before the adapter is touched, so
            // the adapter keeps its previous items.
            if (it.isEmpty()) {
                showNoData()
                return@observeDataList
            }

            viewBinding.smartRefresh.finishRefresh()
            val datas = ArrayList<Any>()
            datas.addAll(it)

            // This appends a footer item when hasMore is not reported true. For example, 3 chats
            // with hasMore false give the adapter 4 items, the last one an EmptyItem; with hasMore
            // true it gets only the 3 chats.
            if (!chatVm.hasMore.value.isTrue()) {
                val emptyItem = BottomEmptyItemViewBinder.EmptyItem()
                datas.add(emptyItem)
            }

            adapter.items = datas
            adapter.notifyDataSetChangedNoWarning()
        }

        // The load-more footer animation stops on any state except Loading, whether the page
        // succeeded or failed.
        chatVm.loadMoreState.observe(viewLifecycleOwner) observer@{
            when (it) {
                is State.Loading -> Unit
                else -> {
                    viewBinding.smartRefresh.finishLoadMore()
                }
            }
        }

        chatVm.hasMore.observe(viewLifecycleOwner) observer@{
            // Load-more gestures are enabled only while the view model reports more pages.
            viewBinding.smartRefresh.setEnableLoadMore(it)
        }

        chatVm.deleteSuc.observe(viewLifecycleOwner) {
            // A true result needs no feedback; a false result shows a network-error toast if the
            // activity is still usable.
            if (it) {
                return@observe
            }

            val activity = activity ?: return@observe
            if (activity.isFinishing || activity.isDestroyed) {
                return@observe
            }

            ToastUtil.showCenter(activity, getString(R.string.lightpdf__network_error))
        }
    }

    private fun initViews() {
        viewBinding.rvDocument.isNestedScrollingEnabled = false
        viewBinding.rvDocument.isFocusableInTouchMode = false

        val context = viewBinding.root.context

        // Swallows clicks on the empty view
        viewBinding.includeEmptyLayout.root.setOnClickListener {
            return@setOnClickListener
        }

        viewBinding.includeEmptyLayout.tvEmptyTips.setText(R.string.lightpdf__empty_chat_title)
        viewBinding.includeEmptyLayout.tvEmptyDesc.setText(R.string.lightpdf__empty_chat_text)

        viewBinding.smartRefresh.setRefreshHeader(LightPDFRefreshHeader(context))
        viewBinding.smartRefresh.setRefreshFooter(ClassicsFooter(context))

        // Refresh goes through loadData, so it is ignored until initOver is set, while load-more
        // calls the view model directly.
        viewBinding.smartRefresh.setOnRefreshListener {
            loadData()
        }

        viewBinding.smartRefresh.setOnLoadMoreListener {
            chatVm.loadMore()
        }

        // Both item types that the dataList observer puts into adapter.items need a registered
        // binder: chat entries and the bottom EmptyItem.
        adapter.register(ChatHistoryFromNet::class.java, ChatHistoryViewBinder(chatVm))
        adapter.register(BottomEmptyItemViewBinder.EmptyItem::class.java, BottomEmptyItemViewBinder())

        viewBinding.rvDocument.layoutManager = LinearLayoutManager(context)
        viewBinding.rvDocument.adapter = adapter
    }

    /**
     * Hides both the list and the loading layout and shows only the empty layout; hideNoData does
     * the reverse.
     */
    private fun showAllListNoDataView() {
        Log.d("lastF", "showAllListNoDataView")
        viewBinding.rvDocument.visibility = View.GONE
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
        viewBinding.includeEmptyLayout.root.visibility = View.VISIBLE
    }

    override fun hideNoData() {
        Log.d("lastF", "hideNoData")
        viewBinding.rvDocument.visibility = View.VISIBLE
        viewBinding.includeEmptyLayout.root.visibility = View.GONE
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
    }

    override fun isSearchFragment(): Boolean {
        return false
    }

    fun loadData() {
        Log.d("ChatHistoryFragment", "AAA loadData initOver:${initOver}")
        if (!initOver) {
            return
        }
        chatVm.loadFirstPage()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view =
            inflater.inflate(R.layout.lightpdf__fragment_main_children_document, container, false)
        viewBinding = LightpdfFragmentMainChildrenDocumentBinding.bind(view)

        // Set before loadData, which would otherwise return without loading, and before the
        // observers, so their first emissions are handled.
        initOver = true
        initViewModel()
        initViews()

        loadData()

        return viewBinding.root
    }

    /**
     * Ignored until the view is bound, because showAllListNoDataView reads viewBinding.
     */
    override fun showNoData() {
        if (!initOver) {
            return
        }
        showAllListNoDataView()
    }
}
