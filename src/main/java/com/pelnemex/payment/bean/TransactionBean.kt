package com.pelnemex.payment.bean

/**
 * 下单结果：POST /v2/transactions 的 data。pay_url 仅 PayPal 订单返回。
 * Result of placing an order; pay_url is set for PayPal orders only.
 */
data class TransactionBean(
    val transaction: Transaction? = null,
    val pay_url: String? = ""
)
