/*
 * Builds a white, anti-aliased, 2 dp dashed stroke paint, and each invoke creates a new Paint.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import com.pelnemex.common.dp2px

internal object DrawDashPaintInitializer : Function0<Paint> {
    override fun invoke(): Paint =
        Paint().apply {
            color = Color.WHITE
            strokeWidth = dp2px(2).toFloat()
            isAntiAlias = true
            style = Paint.Style.STROKE
            // Dashes are 7 dp on and 7 dp off, so the pattern repeats every 14 dp.
            val intervals = floatArrayOf(
                dp2px(7).toFloat(),
                dp2px(7).toFloat()
            )
            // The 3.5 dp phase shifts where the pattern starts along the path, by half of one
            // dash.
            pathEffect = DashPathEffect(intervals, dp2px(3.5).toFloat())
        }
}
