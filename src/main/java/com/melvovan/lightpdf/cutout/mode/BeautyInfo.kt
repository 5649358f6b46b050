/*
 * Parcelable holder of two mutable Int levels, both zero by default.
 */
package com.melvovan.lightpdf.cutout.mode

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BeautyInfo(
    var beautyWhite: Int = 0,
    var beautyDerma: Int = 0
) : Parcelable {
    /**
     * Builds a separate instance, so later edits to either one's var fields leave the other
     * unchanged.
     */
    fun copy() = BeautyInfo(beautyWhite, beautyDerma)
}
