/*
 * Client for product endpoints: fetching the goods list for the current product and asking whether
 * the user has bought a given goods item. Each call builds a GET URL from the endpoint, attaches
 * headers and merged parameters, executes it synchronously and hands the response to parseResponse
 * with handleResponse as callback. The token from setToken is read when headers are built, so it
 * must be set before the call for it to be sent.
 */
package com.pelnemex.payment.api.remote

import androidx.annotation.WorkerThread
import com.pelnemex.common.DeviceUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.bean.ProductBean
import com.pelnemex.payment.bean.ProductState
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import org.json.JSONException
import java.io.IOException

class ProductsApi : BasePaymentApi() {

    /**
     * Stays null until setToken is called; while null or empty no Authorization header is sent.
     */
    private var apiToken: String? = null

    /**
     * execute() blocks the calling thread until the response arrives, hence the worker-thread
     * annotation.
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun getGoods(language: String?): ProductBean {
        val proId = PaymentApplication.getInstance().getProId()
        val version = DeviceUtil.getVersionName(PaymentApplication.getContext())

        val params = mutableMapOf<String, String>()
        params["version"] = version!!
        // An empty language is left out rather than sent blank.
        if (!language.isNullOrEmpty()) {
            params["language"] = language
        }
        // The product id travels in the path, not as a query parameter.
        val path = "/v2/products/$proId/goods"
        val url = this.getHostUrl() + path

        val builder = OkHttpUtils.get().url(url)
        builder.headers(getHeader())
        builder.params(combineParams(params))
        val call = builder.build()
        val response = call.execute()

        return BaseApi.parseResponse(response, ProductBean::class.java) { httpResponse, mutableMap ->
            handleResponse(httpResponse,mutableMap)
        }
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun queryGoodsBuyState(goodsId: String): ProductState {
        val path = "/v2/users/buy-products/$goodsId"
        val url = this.getHostUrl() + path
        val builder = OkHttpUtils.get().url(url)
        builder.headers(getHeader())
        // Passes null, so only the parameters combineParams supplies on its own are sent.
        builder.params(combineParams(null))
        val call = builder.build()
        val response = call.execute()
        return BaseApi.parseResponse(response, ProductState::class.java) { httpResponse, mutableMap ->
            handleResponse(httpResponse,mutableMap)
        }
    }

    override fun getHeader(): MutableMap<String, String> {
        val headerParams = super.getHeader()
        // Parent headers come first, then Authorization from the stored token.
        val params = CommonParams.addTokenHeader(headerParams, this.apiToken)
        return params
    }

    /**
     * Returns this so it can be chained before a request, e.g.
     * ProductsApi().setToken(t).getGoods(lang).
     */
    fun setToken(token: String): ProductsApi {
        apiToken = token
        return this
    }

}
