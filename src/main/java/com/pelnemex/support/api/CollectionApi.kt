/*
 * Reports collected runtime data to the support endpoint on a worker thread and returns whether
 * the server accepted it.
 */
package com.pelnemex.support.api

import android.content.Context
import androidx.annotation.WorkerThread
import com.pelnemex.support.config.SupportConfig
import com.pelnemex.support.data.PostData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseDecryptApi
import okhttp3.MediaType.Companion.toMediaTypeOrNull

class CollectionApi(private val context: Context) : BaseDecryptApi() {

    override fun getHostUrl() = SupportConfig.getEndpoint()

    @WorkerThread
    fun postRuntimeData(cacheTime: LongArray) = try {
        val postData = PostData.getReportData(
            context,
            cacheTime[0],
            cacheTime[0] + cacheTime[1]
        )
        val url = getHostUrl() + apiPath
        val postBody = handleRequest(url, "POST", postData!!)
        val call = OkHttpUtils.postString().url(url).let {
            it.headers(getHeader())
            it.content(postBody)
            it.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
            it.build()
        }
        val response = call.execute()
        parseResponse(response, Boolean::class.java) { res, body ->
            handleResponse(res, body)
        }
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }

    private val apiPath get() = "/v2/client/collections"
}
