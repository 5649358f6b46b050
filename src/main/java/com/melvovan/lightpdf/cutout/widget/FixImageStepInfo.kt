/*
 * Holds one editing step in read-only properties. toString leaves out resId, but the generated
 * equals, hashCode and copy still use all five.
 */
package com.melvovan.lightpdf.cutout.widget

import android.graphics.Paint
import android.graphics.Path

data class FixImageStepInfo(
    val type: Int,
    val touchPath: Path,
    val paint: Paint,
    val bitmapCachePath: String?,
    val resId: String?,
) {
    override fun toString(): String {
        return "FixImageStepInfo(type=$type, touchPath=$touchPath, paint=$paint, bitmapCachePath=$bitmapCachePath)"
    }
}
