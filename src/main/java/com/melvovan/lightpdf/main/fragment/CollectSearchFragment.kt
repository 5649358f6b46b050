/*
 * Configures BaseCloudSearchFragment with isCollect true and with searchActVM's collect list,
 * collect has-more flag and collect load-more state.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.zhy.http.okhttp.model.State

class CollectSearchFragment : BaseCloudSearchFragment() {

    override val isCollect: Boolean
        get() = true

    /**
     * Each getter reads searchActVM on every access instead of storing the LiveData.
     */
    override val dataListLiveData: MutableLiveData<List<DocumentInfo>>
        get() = searchActVM.collectDataList

    override val hasMore: MutableLiveData<Boolean>
        get() = searchActVM.collectHasMore

    override val loadMoreState: MutableLiveData<State>
        get() = searchActVM.collectLoadMoreState
}
