/*
 * Fetches update information for the current product from the support endpoint with an HTTP GET.
 * Both checkUpdate variants build the same request from the product-specific path, the update
 * parameters merged by combineParams and the shared headers, and both pass the raw response to
 * handleResponse. The first returns at once and reports through LiveData, while the second blocks
 * and returns the parsed result.
 */
package com.pelnemex.support.api

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportConfig
import com.pelnemex.support.data.PostData
import com.pelnemex.support.data.UpdateData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import org.json.JSONException
import java.io.IOException

class UpdateApi : BaseApi() {
    private fun getApiPath(): String {
        val proId = AppConfig.meta().getProId();
        return "/v2/client/updates/$proId"
    }

    override fun getHostUrl(): String {
        return SupportConfig.getEndpoint();
    }

    fun checkUpdate(
        liveData: MutableLiveData<UpdateData>,
        state: MutableLiveData<State>
    ) {
        val path = getApiPath()
        val params = PostData.getUpdateData()
        // Loading is posted before the request starts, and postValue can be called from any
        // thread.
        state.postValue(State.loading())
        OkHttpUtils.get()
            .url(getHostUrl() + path)
            .headers(getHeader())
            .params(combineParams(params))
            .build()
            .execute(
                WXNetCallback(liveData, state, UpdateData::class.java) {
                    response, string -> handleResponse(response, string)
                }
            )
    }

    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun checkUpdate(): UpdateData {
        val path = getApiPath()
        val params = PostData.getUpdateData()

        // This execute() call runs synchronously, so it blocks the caller, which is why the method
        // is marked @WorkerThread.
        val builder = OkHttpUtils.get()
            .url(getHostUrl() + path)
            .headers(getHeader())
            .params(combineParams(params))
            .build()
            .execute();
            return parseResponse(builder, UpdateData::class.java) {response, string ->
                handleResponse(response, string)
            } as UpdateData;
    }
}
