/*
 * TextView extensions that thicken glyphs by stroking them and paint text with a vertical
 * two-colour gradient.
 */
package com.melvovan.lightpdf.common.util

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.widget.TextView

fun TextView.setBoldWidth(width: Float = 0.7f) {
    paint.style = Paint.Style.FILL_AND_STROKE
    paint.strokeWidth = width
}

/**
 * 设置渐变色
 */
fun TextView.setGradientColor(startColor: String, endColor: String) {
    // The gradient runs top to bottom over one text-size height and clamps beyond it. parseColor
    // throws on a string it cannot parse.
    val mLinearGradient = LinearGradient(
        0F, 0F, 0F, paint.textSize, Color.parseColor(startColor),
        Color.parseColor(endColor), Shader.TileMode.CLAMP
    )
    paint.shader = mLinearGradient
    invalidate()
}
