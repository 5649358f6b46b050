package com.pelnemex.payment.util

import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.pelnemex.payment.PaymentApplication
import com.google.gson.JsonObject

/**
 * Google Play 订单的校验与上报数据。
 * Checks on a Google Play purchase and the json posted to /v2/providers/googleplay/transactions.
 */
object GooglePayUtil {

    /**
     * 上报需要用户令牌和订单数据 / an upload needs the user's token and the order json.
     */
    fun checkPurchaseValidity(apiToken: String?, orderJson: String?): Boolean {
        return !apiToken.isNullOrEmpty() && !orderJson.isNullOrEmpty()
    }

    /**
     * 只有已支付、带令牌、且是所购商品的订单才有效 / only a purchased order of this product, with a token, is valid.
     */
    fun checkPurchaseValidity(productDetails: ProductDetails?, purchase: Purchase): Boolean {
        return productDetails != null &&
                purchase.purchaseState == Purchase.PurchaseState.PURCHASED &&
                purchase.purchaseToken.isNotEmpty() &&
                purchase.products.contains(productDetails.productId)
    }

    fun convertToJson(
        productDetails: ProductDetails?,
        purchase: Purchase,
        customParams: Map<String, String>?,
        adjustParams: Map<String, String>?
    ): String {
        val json = JsonObject()
        json.addProperty("product_id", PaymentApplication.getInstance().getProId())
        json.addProperty("goods_id", productDetails?.productId ?: purchase.products.firstOrNull())
        json.addProperty("order_id", purchase.orderId)
        json.addProperty("package_name", purchase.packageName)
        json.addProperty("purchase_token", purchase.purchaseToken)
        json.addProperty("purchase_data", purchase.originalJson)
        json.addProperty("signature", purchase.signature)
        json.addProperty("is_subscribe", if (productDetails?.productType == "subs") 1 else 0)
        customParams?.forEach { (key, value) -> json.addProperty(key, value) }
        adjustParams?.forEach { (key, value) -> json.addProperty(key, value) }
        return json.toString()
    }

    /**
     * 混淆的 profile id（Google 限 64 字符）：产品 id 与渠道 / product id and channel, at most 64 chars.
     */
    fun buildProfileJson(): String {
        val json = JsonObject()
        json.addProperty("pid", PaymentApplication.getInstance().getProId())
        json.addProperty("ch", PaymentApplication.getInstance().getAppChannel())
        return json.toString().take(64)
    }
}
