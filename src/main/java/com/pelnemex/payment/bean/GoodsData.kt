/*
 * Holds one purchasable goods item as parsed from JSON by Gson, with each snake_case key mapped to
 * a property through SerializedName. It can be passed between Android components as a Parcel via
 * Parcelize, or through Java serialization. Yes/no flags arrive as Int and are read through the
 * helper accessors, which treat only 1 as true. A few fields, such as priceText, currency, hasBuy
 * and priceAmount, are var so they can be changed after parsing. Because every parameter has a
 * default, Kotlin also emits a no-argument constructor, so keys missing from the JSON keep these
 * defaults.
 */
package com.pelnemex.payment.bean

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize builds the Parcel read and write code from the primary-constructor properties only, so
 * any property declared in the class body is not carried across a Parcel.
 */
@Parcelize
data class GoodsData(
    @SerializedName("sort")
    val sort: Int = 0,
    @SerializedName("goods_id")
    val goodsId: String? = "",
    @SerializedName("is_subscribe")
    val isSubscribe: Int = 0,
    @SerializedName("is_experience")
    val isExperience: Int = 0,
    @SerializedName("is_sales")
    val isSales: Int = 0,
    @SerializedName("period_type")
    val periodType: String? = "",
    @SerializedName("short_name")
    val shortName: String? = "",
    @SerializedName("display_name")
    val displayName: String? = "",
    @SerializedName("product_desc")
    val productDesc: String? = "",
    @SerializedName("gift_plan_desc")
    val giftPlanDesc: String? = "",
    @SerializedName("price_detail_desc")
    val priceDetailDesc: String? = "",
    @SerializedName("price")
    val price: String? = "",
    @SerializedName("origin_price")
    val originPrice: String? = "",
    @SerializedName("price_text")
    var priceText: String? = "",
    @SerializedName("origin_price_text")
    val originPriceText: String? = "",
    @SerializedName("currency")
    var currency: String? = "",
    @SerializedName("quantity_range_price")
    val quantityRangePrice: List<QuantityRangePrice>? = emptyList(),
    @SerializedName("currency_unit")
    val currencyUnit: String? = "",
    @SerializedName("vip_quota")
    val vipQuota: Int = 0,
    @SerializedName("gift_desc")
    val giftDesc: String? = "",
    @SerializedName("gift_price")
    val giftPrice: String? = "",
    @SerializedName("gift_original_price")
    val giftOriginalPrice: String? = "",
    @SerializedName("selected")
    val selected: Int = 0,
    @SerializedName("price_detail")
    val priceDetail: String? = "",
    @SerializedName("avg_price")
    val avgPrice: String? = "",
    @SerializedName("vip_quantity")
    val vipQuantity: Int = 0,
    @SerializedName("license_type")
    val licenseType: String? = "",
    @SerializedName("has_buy")
    var hasBuy: Int = 0,
    @SerializedName("price_amount")
    var priceAmount: Double = 0.0,
    @SerializedName("is_price_update_by_google")
    var isPriceUpdateByGoogle: Boolean = false
) : Serializable, Parcelable {

    // The hasBuy property and this function share a name without clashing. Only exactly 1 counts
    // as bought, so 0, 2 or -1 all give false.
    fun hasBuy(): Boolean {
        return hasBuy == 1
    }

    // Uses the same rule as hasBuy(): is_subscribe of 1 is true and any other number is false.
    val isSubscription: Boolean
        get() = isSubscribe == 1

    // Replaces the data-class toString. It leaves out isSales, priceAmount and
    // isPriceUpdateByGoogle, so those values do not appear in this text, although equals and
    // hashCode still compare them.
    override fun toString(): String {
        return "GoodsData(sort=$sort, goodsId=$goodsId, isSubscribe=$isSubscribe, isExperience=$isExperience, " +
            "periodType=$periodType, shortName=$shortName, displayName=$displayName, productDesc=$productDesc, " +
            "giftPlanDesc=$giftPlanDesc, priceDetailDesc=$priceDetailDesc, price=$price, originPrice=$originPrice, " +
            "priceText=$priceText, originPriceText=$originPriceText, currency=$currency, " +
            "quantityRangePrice=$quantityRangePrice, currencyUnit=$currencyUnit, vipQuota=$vipQuota, " +
            "giftDesc=$giftDesc, giftPrice=$giftPrice, giftOriginalPrice=$giftOriginalPrice, selected=$selected, " +
            "priceDetail=$priceDetail, avgPrice=$avgPrice, vipQuantity=$vipQuantity, licenseType=$licenseType, " +
            "hasBuy=$hasBuy)"
    }

    // Numeric origin price, 0.0 when missing or not a number
    val originPriceValue: Double
        get() = originPrice?.toDoubleOrNull() ?: 0.0

    // Numeric price, 0.0 when missing or not a number
    val priceValue: Double
        get() = price?.toDoubleOrNull() ?: 0.0

    // True only when is_experience is 1.
    fun isExperienceGoods(): Boolean {
        return isExperience == 1;
    }

    // True only when is_sales is 1.
    fun isSalesGoods(): Boolean {
        return isSales == 1;
    }
}
