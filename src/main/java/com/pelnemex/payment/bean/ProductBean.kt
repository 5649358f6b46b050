/*
 * Product record mapped from JSON keys by Gson, grouping goods, tab variants, provider type codes
 * and buy status, and passable between Android components.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ProductBean(
    @SerializedName("goods")
    val goods: Goods? = Goods(),
    @SerializedName("tab")
    val tab: Tab? = null,

    @SerializedName("provider_types")
    val providerTypes: List<Int>? = null,
    @SerializedName("buy_status")
    val buyStatus: Int = 0,
) : Serializable, Parcelable
