/*
 * Fetches one transaction by id with a synchronous GET and parses the reply into an OrderBean. The
 * headers carry the token stored by setToken, the query parameters come from combineParams(null),
 * and the raw reply passes through handleResponse inside BaseApi.parseResponse.
 */
package com.pelnemex.payment.api.remote

import androidx.annotation.WorkerThread
import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.bean.OrderBean
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import org.json.JSONException
import java.io.IOException

class TransactionsQueryApi : BasePaymentApi() {

    private var apiToken : String? = null

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun queryOrder(transactionId: String):OrderBean{
        // transactionId is placed into the path as given, without URL encoding.
        val url = getHostUrl() + "/v2/transactions/$transactionId"

        val builder = OkHttpUtils.get().url(url)
        builder.headers(getHeader())
        builder.params(combineParams(null))

        val result = builder.build().execute()

        return BaseApi.parseResponse<OrderBean>(result, OrderBean::class.java) { response, body ->
            handleResponse(response, body)
        } as OrderBean
    }

    fun setToken(token: String) : TransactionsQueryApi {
        apiToken = token
        return this
    }
}
