package com.pelnemex.payment.bean

/**
 * 支付宝订单：服务端签名后的订单串与订单号。
 * Alipay order: the order string signed by the server and the transaction id.
 */
data class AliPayBean(
    val dataInfo: String?,
    val transaction_id: String?
)
