/*
 * Shows chat-history search results from the activity-scoped SearchViewModel in a RecyclerView,
 * with paging through a SmartRefresh load-more footer. The fragment observes the shared result
 * list, load-more state and has-more flag, and pushes each change into the adapter and the footer.
 * Its own ChatHistoryViewModel handles row actions: hiding the keyboard, copying a share link and
 * reporting deletes. onCreateView wires the observers and views, then fills the list from the
 * current result, and refreshView repeats that fill on demand.
 */
package com.melvovan.lightpdf.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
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
import com.melvovan.lightpdf.databinding.LightpdfFragmentSearchChildrenDocumentBinding
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel
import com.zhy.http.okhttp.model.State

class ChatSearchFragment : BaseDocumentFragment() {
    private var initOver = false
    private lateinit var viewBinding: LightpdfFragmentSearchChildrenDocumentBinding
    private val searchActVM: SearchViewModel by activityViewModels()
    private val chatVM: ChatHistoryViewModel by viewModels()

    /**
     * Built lazily so chatVM is first used only then; this one instance is registered with the
     * adapter and receives every keyword update, so rows render against the current search.
     */
    private val viewBinder: ChatHistoryViewBinder by lazy {
        ChatHistoryViewBinder(chatVM, true)
    }

    private fun initViewModel() {
        chatVM.apply {
            // Keyboard visibility belongs to the activity, so the request goes through the shared
            // showKeyBoard flag.
            hideInput.observe(viewLifecycleOwner) {
                searchActVM.showKeyBoard.postValue(false)
            }
            checkShare.observe(viewLifecycleOwner) {
                activity?.apply {
                    // A share request that arrives while the activity is closing is dropped.
                    if (isFinishing || isDestroyed) {
                        return@observe
                    }
                    // When the account check returns true, it has dealt with the request itself
                    // and no link is copied.
                    if (checkShareAccountAndDo(this)) {
                        return@observe
                    }
                    chatVM.copyShareLink(this, it)
                }
            }
            //搜索返回的数据
            searchActVM.aiSearchList.observe(viewLifecycleOwner) {
                Log.d("123", "size:${it.size}")
                // An empty result also updates the list, keyword and refresh footer, so stale rows
                // are cleared.
                if (it.isEmpty()) {
                    showNoData()
                } else {
                    hideNoData()
                }
                viewBinding.smartRefresh.finishRefresh()
                // The keyword is set before the items so the rebound rows use the keyword that
                // produced this result.
                viewBinder.keyword = searchActVM.keyword
                adapter.items = it
                adapter.notifyDataSetChangedNoWarning()

            }


            searchActVM.aiLoadMoreState.observe(viewLifecycleOwner) {
                // The footer's loading animation stops on any state other than Loading, so both a
                // finished and a failed page end it.
                if (it !is State.Loading) {
                    viewBinding.smartRefresh.finishLoadMore()
                }
            }

            searchActVM.aiHasMore.observe(viewLifecycleOwner) {
                // When there are no more pages, load-more is switched off and the footer stops
                // offering another page.
                viewBinding.smartRefresh.setEnableLoadMore(it)
            }


            deleteSuc.observe(viewLifecycleOwner) {
                // A failed delete only shows a network-error toast; a successful one reloads the
                // whole search, so the removed row leaves through the aiSearchList observer.
                if (!it) {
                    activity?.apply {
                        if (isFinishing || isDestroyed) {
                            return@observe
                        }
                        ToastUtil.showCenter(
                            this,
                            this@ChatSearchFragment.getString(R.string.lightpdf__network_error)
                        )
                    }
                } else {
                    searchActVM.loadAllData()
                }
            }
        }
    }

    private fun initViews() {
        viewBinding.rvDocument.apply {
            isNestedScrollingEnabled = false
            isFocusableInTouchMode = false
        }

        viewBinding.root.context.apply context@{
            viewBinding.smartRefresh.apply {
                // Pull-to-refresh is off; only the footer is used, and each load-more gesture asks
                // the shared model for the next page.
                setEnableRefresh(false)
                setRefreshFooter(ClassicsFooter(this@context))
                setOnLoadMoreListener {
                    searchActVM.aiLoadMore()
                }
            }
            // The binder is registered before the adapter is attached, so ChatHistoryFromNet rows
            // can be bound from the first layout.
            adapter.register(ChatHistoryFromNet::class.java, viewBinder)
            viewBinding.rvDocument.layoutManager = LinearLayoutManager(this)
            viewBinding.rvDocument.adapter = adapter
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfFragmentSearchChildrenDocumentBinding.bind(inflater.inflate(R.layout.lightpdf__fragment_search_children_document, container, false))

        initOver = true
        initViewModel()
        initViews()

        hideLoadingDialog()
        viewBinder.keyword = searchActVM.keyword
        // The current search result is shown right away, without waiting for the observer above.
        adapter.items = searchActVM.aiSearchList.value ?: emptyList()
        adapter.notifyDataSetChangedNoWarning()

        return viewBinding.root
    }

    override fun isSearchFragment(): Boolean {
        return false
    }

    override fun hideNoData() {

    }

    override fun showNoData() {

    }

    /**
     * Needs onCreateView to have run, since viewBinding is lateinit; it also restores the
     * load-more switch from the current has-more value.
     */
    fun refreshView() {
        viewBinder.keyword = searchActVM.keyword
        adapter.items = searchActVM.aiSearchList.value ?: emptyList()
        adapter.notifyDataSetChangedNoWarning()
        viewBinding.smartRefresh.setEnableLoadMore(searchActVM.aiHasMore.value.isTrue())
    }
}
