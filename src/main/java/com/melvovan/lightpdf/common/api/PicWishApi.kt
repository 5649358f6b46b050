/*
 * Requests a visual correction task for an uploaded resource and returns the parsed result.
 * picFixed posts resource_id and type as form params through combineParams. X-API-KEY is added on
 * top of the base headers, and sync is set to 1 among the default params. The call blocks until it
 * finishes, and the body is parsed into PicFixedResult through handleResponse.
 */
package com.melvovan.lightpdf.common.api

import com.pelnemex.common.business.api.AppConfig
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi

class PicWishApi : BaseApi() {
    override fun getHostUrl(): String {
        return "${AppConfig.getCommonHost()}/tech"
    }

    override fun getHeader(): MutableMap<String, String> {
        val headers = super.getHeader()
        headers["X-API-KEY"] = "YOUR_PICWISH_API_KEY"
        return headers
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = super.getDefaultParams()
        params["sync"] = "1"

        return params
    }

    fun picFixed(
        resourceId: String
    ): PicFixedResult {
        val params = mutableMapOf<String, String>()
        params["resource_id"] = resourceId
        params["type"] = "1"

        // execute() blocks the calling thread until the response arrives.
        val result = OkHttpUtils.post().run {
            url("${getHostUrl()}/tasks/visual/correction").run {
                changeMethod(null)
                headers(getHeader())
                params(combineParams(params))
                return@run build().execute()
            }
        }

        return parseResponse(result, PicFixedResult::class.java) {response, data ->
            return@parseResponse handleResponse(response, data)
        } as PicFixedResult

    }

    data class PicFixedResult(
        val image: String,
        val compress_elapsed: Float,
        val return_type: Int
    )
}
