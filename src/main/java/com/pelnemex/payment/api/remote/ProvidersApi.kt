/*
 * Client for payment-provider endpoints that create an Alipay or WeChat app order, or submit a
 * Google Play transaction. Order requests start from the default parameters, add the transaction
 * fields, serialize to JSON, pass that JSON through handleRequest, and POST the string it returns;
 * the response is parsed by parseResponse with handleResponse as callback. Headers come from
 * getHeader, which adds the JSON Content-Type from the parent and, once setToken has been called,
 * the Authorization header. Every call executes synchronously and blocks the calling thread.
 */
package com.pelnemex.payment.api.remote

import androidx.annotation.WorkerThread
import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.bean.WechatPayBean
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import org.json.JSONException
import java.io.IOException

class ProvidersApi : BasePaymentDecryptApi() {

    /**
     * Read by getHeader on each request; null or empty means no Authorization header.
     */
    private var apiToken: String? = null

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    @WorkerThread
    fun getAlipayOrder(transactionId: String): String {
        // super.getDefaultParams resolves to the payment base version, so product, language and
        // region are part of the body.
        val tempParams = super.getDefaultParams()
        tempParams["transaction_id"] = transactionId
        val reqParamMap = tempParams

        val jsonBody = CommonParams.mapToJson(reqParamMap)
        val jsonStr = jsonBody.toString()
        val path = "/v2/providers/alipay/app"
        val url = this.getHostUrl() + path
        // The result of handleRequest, not jsonStr, becomes the request body.
        val encryptBody = handleRequest(url, "POST", jsonStr)
        //map => json => post
        val builder = OkHttpUtils.postString().url(url)
        builder.headers(getHeader())
        builder.content(encryptBody).mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val call = builder.build()
        val response = call.execute()
        return BaseApi.parseResponse(response, String::class.java) { httpResponse, mutableMap ->
            handleResponse(httpResponse,mutableMap)
        }
    }

    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun getWechatOrder(
        transactionId: String,
        wechatAppId: String?,
        paymentAccount: String? = null
    ): WechatPayBean {
        val tempParams = super.getDefaultParams()
        tempParams["transaction_id"] = transactionId
        // Added whenever non-null, even if the id is an empty string.
        wechatAppId?.apply {
            tempParams["wechat_app_id"] = this
        }

        // Null and empty both fall back to the fixed default account string.
        if (paymentAccount.isNullOrEmpty()) {
            tempParams["payment_account"] = "melvovan"
        } else {
            tempParams["payment_account"] = paymentAccount
        }

        val reqParamMap = tempParams
        val jsonBody = CommonParams.mapToJson(reqParamMap)
        val jsonStr = jsonBody.toString()

        val path = "/v2/providers/wechat/app"
        val url = this.getHostUrl() + path
        val encryptBody = handleRequest(url, "POST", jsonStr)
        //map => json => post
        val builder = OkHttpUtils.postString().url(url)
        builder.headers(getHeader())
        builder.content(encryptBody).mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val call = builder.build()
        val response = call.execute()
        return BaseApi.parseResponse(response, WechatPayBean::class.java) { httpResponse, mutableMap ->
            handleResponse(httpResponse,mutableMap)
        }
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    @WorkerThread
    fun postGooglePayOrder(transactionsInfo: String): Boolean {
        val path = "/v2/providers/googleplay/transactions"
        val url = this.getHostUrl() + path
        // The caller's string is passed through as the whole payload; unlike the two order calls,
        // no default parameters are added here.
        val encryptBody = handleRequest(url, "POST", transactionsInfo)
        //map => json => post
        val builder = OkHttpUtils.postString().url(url)
        builder.headers(getHeader())
        builder.content(encryptBody).mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val call = builder.build()
        val response = call.execute()
        // javaObjectType gives java.lang.Boolean; Boolean::class.java would be the primitive
        // boolean class, which cannot stand for a parsed object result.
        return BaseApi.parseResponse(response, Boolean::class.javaObjectType) { httpResponse, mutableMap ->
            handleResponse(httpResponse,mutableMap)
        }
    }

    override fun getHeader(): MutableMap<String, String> {
        // super.getHeader already carries Content-Type: application/json from
        // BasePaymentDecryptApi, so with a token set the result has both headers.
        val headerParams = super.getHeader()
        return CommonParams.addTokenHeader(headerParams, this.apiToken)
    }

    /**
     * Chainable in the same way, e.g. ProvidersApi().setToken(t).getWechatOrder(id, appId).
     */
    fun setToken(token: String): ProvidersApi {
        apiToken = token
        return this
    }


}
