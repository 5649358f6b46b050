/*
 * Holds a layer's shadow settings as a mutable Parcelable; Gson maps the first six fields to the
 * listed JSON keys and the last three to their own names.
 */
package com.melvovan.lightpdf.cutout.mode

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

@Parcelize
data class ShadowParams(
    @SerializedName("blur")
    var blur: Float = 0f,
    @SerializedName("color")
    var color: String = "000000",
    @SerializedName("enabled")
    var enabled: Boolean = false,
    @SerializedName("offsetX")
    var offsetX: Float = 0f,
    @SerializedName("offsetY")
    var offsetY: Float = 0f,
    @SerializedName("opacity")
    var opacity: Float = 0f,
    var shadowBitmapHash: String? = "",
    var isFlipHorizontal: Boolean = false,
    var isFlipVertical: Boolean = false
) : Parcelable {
    /**
     * Builds a new instance from all nine current values in declaration order, so changing the
     * copy's fields leaves this one untouched.
     */
    fun copy(): ShadowParams {
        return ShadowParams(
            blur,
            color,
            enabled,
            offsetX,
            offsetY,
            opacity,
            shadowBitmapHash,
            isFlipHorizontal,
            isFlipVertical
        )
    }

    /**
     * Matches the data-class text form except that color is wrapped in single quotes.
     */
    override fun toString(): String {
        return "ShadowParams(blur=$blur, color='$color', enabled=$enabled, offsetX=$offsetX, " +
            "offsetY=$offsetY, opacity=$opacity, shadowBitmapHash=$shadowBitmapHash, " +
            "isFlipHorizontal=$isFlipHorizontal, isFlipVertical=$isFlipVertical)"
    }
}
