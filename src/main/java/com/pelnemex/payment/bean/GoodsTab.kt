/*
 * A tab's name and sales count, read from JSON by Gson and made parcelable by Parcelize.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GoodsTab(
    @SerializedName("name")
    val name: String? = "",
    @SerializedName("sales")
    val sales: Int=0
):Serializable, Parcelable
