/*
 * Builds a white, anti-aliased, 2 dp stroke paint. The object is a singleton, but each invoke
 * still returns a new Paint.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.Color
import android.graphics.Paint
import com.pelnemex.common.dp2px

internal object DrawBGPaintInitializer : Function0<Paint> {
    override fun invoke(): Paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = dp2px(2).toFloat()
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
}
