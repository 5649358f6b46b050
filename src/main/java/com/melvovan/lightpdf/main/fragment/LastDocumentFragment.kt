/*
 * Shows the cloud document list held by CloudDataManager in a pull-to-refresh RecyclerView and
 * switches between the list, a loading overlay and an empty layout. onCreateView sets initOver,
 * registers the LiveData observers, registers the adapter binders and then requests the first page
 * with the loading state shown. The observers react to the load state, the load-more state, the
 * has-more flag and data change events. Each of them rebuilds the adapter items from the manager
 * through getDataList, and a data change event can also open a pending document. Pull-to-refresh
 * reloads the first page, and load-more asks the manager for the next page.
 */
package com.melvovan.lightpdf.main.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionInflater
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeNotifyItemRemoved
import com.melvovan.lightpdf.databinding.LightpdfFragmentMainChildrenDocumentBinding
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.main.refresh.LightPDFRefreshHeader
import com.melvovan.lightpdf.main.viewbinder.BottomEmptyItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.LocalDocumentItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.MainDocumentItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.UploadItemViewBinder
import com.melvovan.lightpdf.R
import com.zhy.http.okhttp.model.State

class LastDocumentFragment : BaseDocumentFragment() {
    private lateinit var viewBinding: LightpdfFragmentMainChildrenDocumentBinding
    /**
     * Every observer returns early while this is false. It is set in onCreateView just before the
     * observers are registered, so every callback delivered after registration is handled.
     */
    private var initOver = false // 为 true 后才处理 LiveData 回调

    /**
     * Copies the manager's list and appends the end marker only when hasMore is not true, which
     * includes a null value. For example, 5 documents with hasMore false give 6 items, and with
     * hasMore true they give 5.
     */
    private fun getDataList(): List<Any> {
        val list = arrayListOf<Any>()
        list.addAll(CloudDataManager.getList())
        if (CloudDataManager.hasMore.value != true) {
            // 添加 - 没有更多数据 item
            list.add(BottomEmptyItemViewBinder.EmptyItem())
        }
        return list
    }

    private fun initViewModel() {
        // Loading only shows the overlay. Success, NoData and Error each close the dialog and stop
        // the refresh animation. Success then shows the list, while NoData and Error show the
        // empty layout.
        CloudDataManager.state.observe(viewLifecycleOwner) {
            if (!initOver) {
                return@observe
            }
            when (it) {
                is State.Loading -> {
                    viewBinding.includeLoadingLayout.root.visibility = View.VISIBLE
                }

                is State.Success -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    hideNoData()
                }

                is State.NoData -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    showAllListNoDataView()//数据请求成功没有得到数据
                }

                is State.Error -> {
                    hideLoadingDialog()
                    viewBinding.smartRefresh.finishRefresh()
                    showAllListNoDataView()
                }

                else -> Unit
            }
        }
        CloudDataManager.moreState.observe(viewLifecycleOwner) {
            if (!initOver) {
                return@observe
            }
            // Ends the footer's load-more animation whatever the new state is.
            viewBinding.smartRefresh.finishLoadMore()
        }
        CloudDataManager.hasMore.observe(viewLifecycleOwner) {
            if (!initOver) {
                return@observe
            }
            // Turns the load-more footer off once the manager reports that no further page exists.
            viewBinding.smartRefresh.setEnableLoadMore(it)
        }
        CloudDataManager.eventLiveData.observe(viewLifecycleOwner) {
            if (!initOver) {
                return@observe
            }

            // Every branch replaces the adapter items with a fresh getDataList result. Only REMOVE
            // notifies a single position; the others redraw the whole list.
            when (it.controlType) {
                DataChangeEvent.CONTROL_TYPE_ALL -> {
                    // On an empty list the adapter is not rebuilt and keeps its previous items
                    // behind the empty layout. The early return also skips the needOpen handling
                    // below.
                    if (CloudDataManager.getList().isEmpty()) {
                        // 没数据
                        showNoData()
                        return@observe
                    }
                    adapter.items = getDataList()
                    adapter.notifyDataSetChangedNoWarning()
                }

                DataChangeEvent.CONTROL_TYPE_INSERT -> {
                    // The index is checked against the old item count, before the rebuild, so the
                    // scroll never targets a position the current adapter lacks.
                    if (adapter.itemCount > it.index) {
                        viewBinding.rvDocument.scrollToPosition(it.index)
                    }
                    adapter.items = getDataList()
                    adapter.notifyDataSetChangedNoWarning()
                    hideNoData()
                }

                DataChangeEvent.CONTROL_TYPE_UPDATE -> {
                    adapter.items = getDataList()
                    adapter.notifyDataSetChangedNoWarning()
                }

                DataChangeEvent.CONTROL_TYPE_REMOVE -> {
                    adapter.items = getDataList()
                    // The items are replaced first, so the adapter's count already excludes the
                    // removed entry when the single removal at it.index is reported.
                    adapter.safeNotifyItemRemoved(it.index)
                    // 删完后显示空页面
                    if (CloudDataManager.getList().isEmpty()) {
                        showNoData()
                    }
                }
            }
            // 判断打开文档
            if (it.needOpen) {
                // Runs for every event type that reaches this point. The pending item is cleared
                // only after it opens, so later events do not reopen it. If the context or the
                // pending item is null, the method returns and nothing is cleared.
                val context = context ?: return@observe
                val needOpenItem = CloudDataManager.getNeedOpenItem() ?: return@observe
                openFile(needOpenItem, context)
                CloudDataManager.setNeedOpenItem(null)
            }
        }
    }

    private fun initViews() {
        viewBinding.rvDocument.isNestedScrollingEnabled = false
        viewBinding.rvDocument.isFocusableInTouchMode = false
        val context = viewBinding.root.context
        viewBinding.includeEmptyLayout.tvEmptyDesc.setText(R.string.lightpdf__empty_update_text)
        // An empty listener makes the empty layout consume taps so they do not reach views beneath
        // it.
        viewBinding.includeEmptyLayout.root.setOnClickListener { }
        // 刷新 recycler
        refreshView()
        viewBinding.smartRefresh.setRefreshHeader(LightPDFRefreshHeader(context))
        viewBinding.smartRefresh.setRefreshFooter(ClassicsFooter(context))
        viewBinding.smartRefresh.setOnRefreshListener {
            loadData()
        }
        viewBinding.smartRefresh.setOnLoadMoreListener {
            CloudDataManager.loadMoreData()
        }
        // 底部没有更多数据 item
        adapter.register(
            BottomEmptyItemViewBinder.EmptyItem::class.java, BottomEmptyItemViewBinder()
        )
        adapter.register(
            UploadModel::class.java,
            UploadItemViewBinder(object : ViewBinderCallback<UploadModel> {
                override fun onClick(view: View, data: UploadModel) {
                    // Only an upload whose state is -1 is removed when tapped; a click in any
                    // other state does nothing.
                    if (data.state == -1) {
                        CloudDataManager.remove(data)
                    }
                }
            }, true)
        )
        adapter.register(
            DocumentInfo::class.java,
            MainDocumentItemViewBinder(object : ViewBinderCallback<DocumentInfo> {
                override fun onClick(view: View, data: DocumentInfo) {
                    showShareDialog(data)
                }
            })
        )
        adapter.register(
            LocalDocumentInfo::class.java,
            LocalDocumentItemViewBinder(object : ViewBinderCallback<LocalDocumentInfo> {
                override fun onClick(view: View, data: LocalDocumentInfo) {
                    showLocalShareDialog(data)
                }
            })
        )
        viewBinding.rvDocument.layoutManager = LinearLayoutManager(context)
        viewBinding.rvDocument.adapter = adapter
    }

    private fun showAllListNoDataView() {
        Log.d("lastF", "showAllListNoDataView");
        viewBinding.rvDocument.visibility = View.GONE
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
        viewBinding.includeEmptyLayout.root.visibility = View.VISIBLE
    }

    override fun hideNoData() {
        Log.d("lastF", "hideNoData");
        viewBinding.rvDocument.visibility = View.VISIBLE
        viewBinding.includeEmptyLayout.root.visibility = View.GONE
        viewBinding.includeLoadingLayout.root.visibility = View.GONE
    }

    fun loadData(showLoading: Boolean = false) {
        Log.d("CloudDocumentFragment", "loadData")
        if (showLoading) {
            // postValue delivers Loading to the state observer on the main thread later, which
            // then shows the loading overlay.
            CloudDataManager.state.postValue(State.loading())
        }

        CloudDataManager.loadFirstPageData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Skips setting the shared element transition when the fragment has no context.
        context ?: return
        sharedElementEnterTransition =
            TransitionInflater.from(requireContext()).inflateTransition(R.transition.shared_search)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfFragmentMainChildrenDocumentBinding.bind(
            inflater.inflate(
                R.layout.lightpdf__fragment_main_children_document, container, false
            )
        )
        initOver = true
        // The observers are registered before loadData(true) runs, so the posted Loading state
        // reaches a live observer.
        initViewModel()
        initViews()
        //启动页面时loading状态
        loadData(true)
        return viewBinding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // When the fragment is shown again, the list and the empty view are re-synced with the
        // manager's current data.
        if (!hidden) {
            refreshView()
        }
    }

    fun refreshView() {
        // The same empty test as the CONTROL_TYPE_ALL branch. On an empty list the adapter items
        // are left untouched.
        if (CloudDataManager.getList().isEmpty()) {
            // 没数据
            showNoData()
        } else {
            hideNoData()
            adapter.items = getDataList()
            adapter.notifyDataSetChangedNoWarning()
        }
    }


    override fun showNoData() {
        showAllListNoDataView()
    }

    /**
     * Reports that this list is the plain recent-documents view and not a search result view.
     */
    override fun isSearchFragment(): Boolean {
        return false
    }
}
