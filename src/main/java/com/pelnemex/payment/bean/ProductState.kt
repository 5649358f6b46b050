/*
 * Gson model carrying a single purchase flag read from is_buy.
 */
package com.pelnemex.payment.bean

import com.google.gson.annotations.SerializedName

data class ProductState(
    @SerializedName("is_buy")
    val isBuy: Boolean
) {
}
