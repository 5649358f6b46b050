package com.pelnemex.payment.bean

/**
 * 微信支付参数：POST /v2/providers/wechat/app 的 data；transaction_id 由下单结果填入。
 * WeChat Pay request fields from the server; transaction_id is filled in from the placed order.
 */
data class WechatPayBean(
    val app_id: String? = "",
    val partner_id: String? = "",
    val prepay_id: String? = "",
    val nonce_str: String? = "",
    val timestamp: String? = "",
    val `package`: String? = "",
    val sign: String? = "",
    var transaction_id: String? = ""
)
