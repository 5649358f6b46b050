/*
 * Places an order by POSTing JSON to the transactions endpoint and parsing the reply into a
 * TransactionBean. The JsonObject overload hands the default parameters and productJson to
 * CommonParams.addToJson, then serializes productJson and passes the string to the String
 * overload. That overload runs the body through handleRequest, sends it synchronously and lets
 * handleResponse process the reply inside BaseApi.parseResponse. getHeader reads the token when
 * the request is built, so setToken must be called first for the token to be sent.
 */
package com.pelnemex.payment.api.remote

import androidx.annotation.WorkerThread
import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.bean.TransactionBean
import com.google.gson.JsonObject
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONException
import java.io.IOException

class TransactionsApi : BasePaymentDecryptApi() {

    private var apiToken : String? = null

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    /**
     * 下订单
     * @param productJson JsonObject
     * @return TransactionBean
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun placeOrder(productJson: JsonObject):TransactionBean{
        val params = super.getDefaultParams()
        CommonParams.addToJson(productJson, params)

        val json = productJson.toString()

        return placeOrder(json)
    }

    /**
     * Returns this so the token can be set in the same chain that places the order.
     */
    fun setToken(token: String) : TransactionsApi {
        this.apiToken = token
        return this
    }

    /**
     * 下订单
     * @param productJson String
     * @return TransactionBean
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun placeOrder(productJson: String):TransactionBean{
        val url = getHostUrl() + "/v2/transactions"

        // The body actually sent is whatever handleRequest returns for this URL and method, not
        // productJson as passed in.
        val param = handleRequest(url, "POST", productJson)
        val builder = OkHttpUtils.postString().url(url)
        builder.headers(getHeader())
        builder.content(param)
        //添加传输的类型字段
        builder.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())

        // execute() blocks until the response arrives, hence the WorkerThread marking.
        val result = builder.build().execute()

        return BaseApi.parseResponse<TransactionBean>(result, TransactionBean::class.java) { response, body ->
            handleResponse(response, body)
        } as TransactionBean
    }
}
