/*
 * Configures BaseCloudSearchFragment with isCollect false and with searchActVM's cloud list, cloud
 * has-more flag and cloud load-more state.
 */
package com.melvovan.lightpdf.main.fragment

import androidx.lifecycle.MutableLiveData
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.zhy.http.okhttp.model.State

class CloudSearchFragment : BaseCloudSearchFragment() {

    override val isCollect: Boolean
        get() = false

    /**
     * Each getter reads searchActVM on every access instead of storing the LiveData.
     */
    override val dataListLiveData: MutableLiveData<List<DocumentInfo>>
        get() = searchActVM.cloudDataList

    override val hasMore: MutableLiveData<Boolean>
        get() = searchActVM.cloudHasMore

    override val loadMoreState: MutableLiveData<State>
        get() = searchActVM.cloudLoadMoreState

}
