package com.pelnemex.payment.bean

/**
 * 订单查询结果：GET /v2/transactions/{id} 的 data，transaction.status == 1 为已支付。
 * Order query result; the order is paid when transaction.status == 1.
 */
data class OrderBean(
    val transaction: Transaction? = null
)
