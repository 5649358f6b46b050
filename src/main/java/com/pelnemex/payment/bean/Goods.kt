/*
 * Groups GoodsData lists by personal and commercial edition and two custom entries, with Gson
 * mapping each list from its JSON key. Parcelize generates the Parcelable code, and any list
 * missing from the JSON stays null.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

@Parcelize
data class Goods(
    /**
     * 个人版
     */
    @SerializedName("personal")
    val personal: List<GoodsData>? = null,
    /**
     * 商业版
     */
    @SerializedName("commercial")
    val commercial: List<GoodsData>? = null,
    /**
     * 自定义入口1
     */
    @SerializedName("extend_1")
    val extend1: List<GoodsData>? = null,
    /**
     * 自定义入口2
     */
    @SerializedName("extend_2")
    val extend2: List<GoodsData>? = null

):Serializable, Parcelable
