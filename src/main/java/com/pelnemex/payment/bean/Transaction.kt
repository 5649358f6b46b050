/*
 * Holds one purchase record: identifiers, quantity, period and license types, and each amount as
 * both a raw string and display text.
 */
package com.pelnemex.payment.bean

data class Transaction(
    val display_name: String? = "",
    val transaction_id: String? = "",
    val quantity: Int = 0,
    val product_id: Int = 0,
    val goods_id: String? = "",
    val period_type: String? = "",
    val license_type: String? = "",
    val invoice_amount: String? = "",
    val invoice_amount_text: String? = "",
    val origin_price: String? = "",
    val origin_price_text: String? = "",
    val status: Int = 0
)
