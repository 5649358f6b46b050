/*
 * Shows cloud document search results in a list that pages with load-more, driven by an
 * activity-scoped SearchViewModel. Subclasses supply the result LiveData, the paging state, the
 * has-more flag and whether results are favorites. onCreateView inflates the layout, registers
 * observers, sets up the list and fills it from the view model's aiSearchList. Later updates
 * arrive through the observed LiveData or through refreshView, and load-more requests go back to
 * the shared view model with the collect flag.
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
import com.pelnemex.common.isTrue
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfFragmentSearchChildrenDocumentBinding
import com.melvovan.lightpdf.main.viewbinder.MainDocumentItemViewBinder
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel
import com.zhy.http.okhttp.model.State

abstract class BaseCloudSearchFragment : BaseDocumentFragment() {
    /**
     * Scoped to the host activity, so this fragment reads the same keyword, keyboard flag and
     * search lists that the activity holds.
     */
    protected val searchActVM: SearchViewModel by activityViewModels()
    private lateinit var viewBinding: LightpdfFragmentSearchChildrenDocumentBinding

    override fun isSearchFragment(): Boolean = false

    /**
     * Left empty, so calls from the base class to show or hide an empty state change nothing here.
     */
    override fun showNoData() {}

    override fun hideNoData() {}

    /**
     * Lazy, so the subclass's isCollect is read on first use rather than while this base class is
     * being constructed.
     */
    private val viewBinder by lazy {
        MainDocumentItemViewBinder(object :
            ViewBinderCallback<DocumentInfo> {
            override fun onClick(v: View, item: DocumentInfo) {
                searchActVM.showKeyBoard.postValue(false)
                showShareDialog(item)
            }
        }, isFavorite = isCollect, isSearch = true)
    }

    /**
     * Needs onCreateView to have run first, because viewBinding is lateinit and reading it earlier
     * throws.
     */
    fun refreshView() {
        viewBinder.keyword = searchActVM.keyword
        adapter.items = dataListLiveData.value.orEmpty()
        adapter.notifyDataSetChangedNoWarning()
        viewBinding.smartRefresh.setEnableLoadMore(hasMore.value.isTrue())
    }

    private fun initViewModel() {
        //刷新更新数据
        viewModel.refresh.observe(viewLifecycleOwner) {
            searchActVM.loadAllData()
        }

        viewModel.hideKeyboard.observe(viewLifecycleOwner) {
            searchActVM.showKeyBoard.postValue(false)
        }

        dataListLiveData.observe(viewLifecycleOwner) {
            Log.d("123", "size:${it.size}")
            // An empty list is ignored, so earlier results stay on screen and a pending refresh is
            // not finished.
            if (it.isEmpty()) {
                return@observe
            }
            viewBinding.smartRefresh.finishRefresh()
            viewBinder.keyword = searchActVM.keyword
            adapter.items = it
            adapter.notifyDataSetChangedNoWarning()
        }
        loadMoreState.observe(viewLifecycleOwner) {
            // Any state other than Loading, including an error, ends the load-more footer
            // animation.
            if (it !is State.Loading) {
                viewBinding.smartRefresh.finishLoadMore()
            }
        }
        hasMore.observe(viewLifecycleOwner) {
            viewBinding.smartRefresh.setEnableLoadMore(it)
        }
    }

    private var initOver = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        viewBinding = LightpdfFragmentSearchChildrenDocumentBinding.bind(
            inflater.inflate(
                R.layout.lightpdf__fragment_search_children_document, container, false
            )
        )
        initOver = true
        initViewModel()
        initViews()
        hideLoadingDialog()
        viewBinder.keyword = searchActVM.keyword
        // The first rows come from aiSearchList, not from dataListLiveData, until an observer or
        // refreshView replaces them.
        adapter.items = searchActVM.aiSearchList.value.orEmpty()
        adapter.notifyDataSetChangedNoWarning()
        return viewBinding.root
    }

    private fun initViews() {
        viewBinding.apply {
            rvDocument.isNestedScrollingEnabled = false
            rvDocument.isFocusableInTouchMode = false
            val context = root.context
            // Pull-to-refresh is off, so only the load-more footer can be triggered.
            smartRefresh.setEnableRefresh(false)
            smartRefresh.setRefreshFooter(ClassicsFooter(context))
            smartRefresh.setOnLoadMoreListener {
                searchActVM.cloudLoadMoreData(collect = isCollect)
            }
        }

        // The binder must be registered before items are bound, or the adapter has no view type
        // for DocumentInfo.
        adapter.register(DocumentInfo::class.java, viewBinder)
        val context = viewBinding.root.context
        viewBinding.rvDocument.layoutManager = LinearLayoutManager(context)
        viewBinding.rvDocument.adapter = adapter
    }

    /**
     * Supplied by each subclass to choose which search result list this fragment shows.
     */
    abstract val dataListLiveData: MutableLiveData<List<DocumentInfo>>
    abstract val loadMoreState: MutableLiveData<State>
    abstract val hasMore: MutableLiveData<Boolean>
    abstract val isCollect: Boolean
}
