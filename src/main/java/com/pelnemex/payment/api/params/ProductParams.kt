/*
 * Builds the JSON body for one goods purchase: a flat set of goods fields, a nested track_info
 * object, and an optional extends object. Besides the caller's arguments it reads app channel,
 * attribution id, app version and language from the application and device helpers.
 */
package com.pelnemex.payment.api.params

import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.util.PayUtil
import com.google.gson.JsonObject

object ProductParams {
    fun generateJsonTemplate(
        goodsId: String,
        quantity: Int,
        providerType: Int,
        coupon: String?,
        extends: Map<String, String>?
    ):JsonObject {

        val appChannel = PaymentApplication.getInstance().getAppChannel()
        val selfAttributionId = PaymentApplication.getInstance().getSelfAttributionId()
        val version = DeviceUtil.getVersionName(PaymentApplication.getContext())

        // The referer is a fixed prefix followed by channel, version and language as query values;
        // a missing version is written as 0.0.0.
        val build = StringBuilder("http://android.native/inline?")
        build.append("apptype=").append(appChannel)
        build.append("&v=").append(version ?: "0.0.0")
        build.append( "&lang=").append(LocalEnvUtil.getLanguage())
        val refererUrl = build.toString()

        val goodsParams = mutableMapOf<String, String>()
        goodsParams["goods_id"] = goodsId
        // Zero or negative counts are sent as one: quantity 0 gives "1", quantity 3 gives "3".
        goodsParams["quantity"] = if (quantity > 0) "$quantity" else "1"
        goodsParams["provider_type"] = "$providerType"
        goodsParams["referer"] = refererUrl
        // Nullable values are added only when present, so the key is absent rather than empty.
        appChannel?.apply{
            goodsParams["apptype"] = this
        }
        goodsParams["env"] = PayUtil.getEnv()
        if (!coupon.isNullOrEmpty()) {
            goodsParams["coupon"] = coupon
        }

        val trackInfo = mutableMapOf<String, String>()
        appChannel?.apply{
            trackInfo["apptype"] = this
        }
        selfAttributionId?.apply {
            trackInfo["attribution_id"] = this
        }

        val jsonObject = CommonParams.mapToJson(goodsParams)
        // track_info is always attached, as {} when neither channel nor attribution id is set.
        jsonObject.add("track_info", CommonParams.mapToJson(trackInfo))
        // extends is attached only when it has at least one entry.
        if (extends != null && !extends.isNullOrEmpty()){
            jsonObject.add("extends", CommonParams.mapToJson(extends))
        }
        return jsonObject
    }

}
