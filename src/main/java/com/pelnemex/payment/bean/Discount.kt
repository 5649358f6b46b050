/*
 * A coupon's discount amount, type and status, each defaulting to zero.
 */
package com.pelnemex.payment.bean

data class Discount(
    val coupon: String? = "",
    /**折扣价格*/
    val amount: Int=0,
    /**
     * 优惠类型
     */
    val type: Int=0,
    /**
     * 优惠状态
     */
    val status: Int=0
)
