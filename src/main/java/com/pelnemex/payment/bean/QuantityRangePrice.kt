/*
 * One quantity tier mapped from JSON: a min to max bound paired with a price and its display text,
 * passable between Android components as Parcelable or Serializable.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class QuantityRangePrice(
    @SerializedName("max")
    val max: Int = 0,
    @SerializedName("min")
    val min: Int = 0,
    @SerializedName("price")
    val price: String? = "",
    @SerializedName("price_text")
    val priceText: String? = ""
) : Serializable, Parcelable {
    /**
     * Prints max before min, following declaration order.
     */
    override fun toString(): String {
        return "QuantityRangePrice(max=$max, min=$min, price=$price, priceText=$priceText)"
    }
}
