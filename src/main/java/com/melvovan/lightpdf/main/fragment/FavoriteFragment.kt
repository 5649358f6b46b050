/*
 * Shows the user's favorite documents in a pull-to-refresh list, with loading and empty overlays
 * driven by the shared view model. onCreateView binds the layout, then initViews sets up the
 * refresh header and footer and the item binder, and initViewModel subscribes to view-model and
 * cloud events. Pull-to-refresh, the favorite refresh event and refreshData all call initData,
 * which loads the first page with type 1. Load-more fetches the next page with the same type.
 * State updates switch the overlays and end the refresh animation, and hasMore turns load-more on
 * or off.
 */
package com.melvovan.lightpdf.main.fragment

import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfFragmentMainChildrenDocumentBinding
import com.melvovan.lightpdf.main.refresh.LightPDFRefreshHeader
import com.melvovan.lightpdf.main.viewbinder.MainDocumentItemViewBinder
import com.zhy.http.okhttp.model.State

class FavoriteFragment : BaseDocumentFragment() {

    private lateinit var viewBinding: LightpdfFragmentMainChildrenDocumentBinding
    /**
     * Set to true in onCreateView before any observer is registered. Each observer that checks it
     * drops updates while it is false.
     */
    private var initOver: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // The layout is inflated with attachToRoot false because the fragment returns the root and
        // the framework attaches it.
        viewBinding =
            LightpdfFragmentMainChildrenDocumentBinding.bind(
                inflater.inflate(
                    R.layout.lightpdf__fragment_main_children_document,
                    container,
                    false
                )
            )
        // Order matters: the adapter must have its DocumentInfo binder registered in initViews
        // before the list observer can push items into it.
        initOver = true
        initViews()
        initViewModel()
        return viewBinding.root
    }

    private fun initViewModel() {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. It
        // also skips the reload while the host activity is finishing or destroyed.
        CloudDataManager.favoriteRefreshEvent.observe(viewLifecycleOwner) {
            if (!initOver) {
                return@observe
            }
            // A null context or a non-Activity host ends the callback here without refreshing.
            val activity = context as? Activity ?: return@observe
            if (activity.isFinishing || activity.isDestroyed) return@observe
            refreshData()
        }

        viewModel.list.observe(viewLifecycleOwner) {
            if (!initOver) return@observe
            // A null or empty list empties the adapter and shows the empty view.
            if (it.isNullOrEmpty()) {
                Log.d("TAG", "no data 1")
                adapter.items = emptyList()
                adapter.notifyDataSetChangedNoWarning()
                showNoData()
            } else {
                hideNoData()
                adapter.items = it
                adapter.notifyDataSetChangedNoWarning()
            }
        }

        viewModel.state.observe(viewLifecycleOwner) { state ->
            if (!initOver) {
                return@observe
            }
            // Only Loading leaves the loading layout visible. NoData, Success and Error all hide
            // it and call finishRefresh so the pull header stops spinning.
            if (state is State.Loading) {
                viewBinding.includeLoadingLayout.root.isVisible = true
            } else if (state is State.NoData) {
                hideLoadingDialog()
                Log.d("TAG", "no data 3")
                showNoData()
                viewBinding.smartRefresh.finishRefresh()
                viewBinding.includeLoadingLayout.root.isVisible = false
            } else if (state is State.Success) {
                hideLoadingDialog()
                hideNoData()
                viewBinding.smartRefresh.finishRefresh()
                viewBinding.includeLoadingLayout.root.isVisible = false
            } else if (state is State.Error) {
                Log.d("TAG", "no data 6")
                showNoData()
                viewBinding.smartRefresh.finishRefresh()
                viewBinding.includeLoadingLayout.root.isVisible = false
            }
        }
        // When hasMore is false the footer is disabled, so the load-more listener below cannot
        // fire.
        viewModel.hasMore.observe(viewLifecycleOwner) {
            viewBinding.smartRefresh.setEnableLoadMore(it)
        }
    }

    private fun initViews() {
        val binding = viewBinding
        binding.rvDocument.isNestedScrollingEnabled = false
        binding.rvDocument.isFocusableInTouchMode = false
        val context = binding.root.context
        // Swallow clicks on the empty view so they don't reach views below
        binding.includeEmptyLayout.root.setOnClickListener {

        }

        // The shared empty layout is filled with favorites-specific icon and text.
        viewBinding.includeEmptyLayout.ivEmptyIcon.setImageResource(R.drawable.lightpdf__favorite_empty)
        viewBinding.includeEmptyLayout.tvEmptyTips.setText(R.string.lightpdf__favorite_empty_tips)
        val desc = getString(R.string.lightpdf__favorite_empty_desc_new)
        viewBinding.includeEmptyLayout.tvEmptyDesc.setText(desc)
        binding.smartRefresh.apply {
            setRefreshHeader(LightPDFRefreshHeader(context))
            setRefreshFooter(ClassicsFooter(context))
            setOnRefreshListener {
                initData()
            }
            setOnLoadMoreListener {
                // Uses the same type as initData so paging continues the favorites list.
                viewModel.loadMoreData(type = 1)
            }
        }

        // Tapping an item opens the share dialog for that document.
        val documentListener = object : ViewBinderCallback<DocumentInfo> {
            override fun onClick(v: View, item: DocumentInfo) {
                showShareDialog(item)
            }
        }
        val viewBinder =
            MainDocumentItemViewBinder(documentListener)
        adapter.register(DocumentInfo::class.java, viewBinder)
        binding.rvDocument.layoutManager = LinearLayoutManager(context)
        binding.rvDocument.adapter = adapter
    }

    /**
     * Tells the base class this is not the search variant.
     */
    override fun isSearchFragment(): Boolean {
        return false
    }

    override fun initData() {
        viewModel.loadFirstPageData(type = 1)
    }

    override fun showNoData() {
        Log.d("TAG", "showNoData")
        viewBinding.includeLoadingLayout.root.isVisible = false
        viewBinding.includeEmptyLayout.root.isVisible = true
    }

    override fun hideNoData() {
        viewBinding.includeEmptyLayout.root.isVisible = false
    }

    /**
     * Public entry point for other components to reload. It behaves like a pull-to-refresh but
     * does not show the refresh header.
     */
    fun refreshData() {
        initData()
    }
}
