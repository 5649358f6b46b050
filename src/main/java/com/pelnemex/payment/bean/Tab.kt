/*
 * Groups up to four optional GoodsTab variants (personal, commercial and two extension slots),
 * each read from its own JSON key and null by default.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Tab(
    @SerializedName("personal")
    val personal: GoodsTab? = null,
    @SerializedName("commercial")
    val commercial: GoodsTab? = null,
    @SerializedName("extend_1")
    val extend1: GoodsTab? = null,
    @SerializedName("extend_2")
    val extend2: GoodsTab? = null
) : Serializable, Parcelable
