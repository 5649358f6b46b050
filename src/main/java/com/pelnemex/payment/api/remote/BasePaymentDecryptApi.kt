package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.config.PaymentConfig
import com.google.gson.JsonObject
import com.zhy.http.okhttp.api.BaseDecryptApi

/**
 * Base class for payment clients built on BaseDecryptApi: same endpoint and default parameters as
 * the plain base, plus a JSON Content-Type header and a helper that turns parameters into a JSON
 * string.
 */
open class BasePaymentDecryptApi : BaseDecryptApi() {

    override fun getHostUrl(): String {
        return PaymentConfig.getEndpoint()
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = super.getDefaultParams()
        return CommonParams.addPaymentBaseParams(params)
    }

    open fun paramsToJson(params: Map<String, String>? = null): String {
        val jsonObject = JsonObject()
        // Defaults go in first and the caller's entries after, so a caller key replaces a default:
        // with default language "en" and params language "fr", the body holds "fr".
        val mParams = getDefaultParams()
        mParams.forEach {
            jsonObject.addProperty(it.key, it.value)
        }

        if (params != null && !params.isNullOrEmpty()) {
            params.forEach {
                jsonObject.addProperty(it.key, it.value)
            }
        }

        return jsonObject.toString()
    }

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addContentTypeHeader(super.getHeader())
    }

}
