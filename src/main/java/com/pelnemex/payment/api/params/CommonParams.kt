/*
 * Shared helpers that fill request parameter maps, header maps and Gson JSON bodies for the
 * payment API classes. The map helpers write into the map they are given and return that same map,
 * so calls can be chained and the caller's map is changed.
 */
package com.pelnemex.payment.api.params

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.config.PaymentConfig
import com.pelnemex.account.utils.RegionUtil
import com.google.gson.JsonObject

object CommonParams {

    fun addPaymentBaseParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map["product_id"] = PaymentApplication.getInstance().getProId()
        // An empty language falls back to "en", so this key is always sent with a value.
        map["language"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        map["region"] = RegionUtil.getRegionCode()
        return map
    }

    fun addContentTypeHeader(map: MutableMap<String, String>): MutableMap<String, String> {
        map["Content-Type"] = "application/json"
        return map
    }

    fun addTokenHeader(map: MutableMap<String, String>, token: String?): MutableMap<String, String> {
        // With no token the Authorization header is left out rather than sent blank.
        if (token.isNullOrEmpty()) {
            return map
        }

        map["Authorization"] = PaymentConfig.addBearer(token)
        return map
    }

    /**
     * A null or empty map gives an empty object, serialized as {}.
     */
    fun mapToJson(params: Map<String, String>? = null): JsonObject {
        val jsonBody = JsonObject()
        params?.forEach {
            jsonBody.addProperty(it.key, it.value)
        }
        return jsonBody
    }

    /**
     * Writes into the given object in place; a key already present is replaced by the new value.
     */
    fun addToJson(json: JsonObject, params: Map<String, String>? = null) {
        params?.forEach {
            json.addProperty(it.key, it.value)
        }
    }
}
