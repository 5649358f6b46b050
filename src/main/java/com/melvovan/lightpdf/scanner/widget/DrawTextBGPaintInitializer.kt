/*
 * Builds a new anti-aliased fill paint for drawing behind text.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.Color
import android.graphics.Paint
import com.pelnemex.common.dp2px

internal object DrawTextBGPaintInitializer : Function0<Paint> {
    override fun invoke(): Paint = Paint().apply {
        // ARGB with alpha 0x66 (102 of 255, about 40%) over black gives a translucent dark fill.
        color = Color.parseColor("#66000000")
        strokeWidth = dp2px(2).toFloat()
        isAntiAlias = true
        style = Paint.Style.FILL
    }
}
