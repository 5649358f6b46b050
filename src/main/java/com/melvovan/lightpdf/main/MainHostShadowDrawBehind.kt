/*
 * Draws a capsule with an Android shadow layer onto the draw scope's canvas. Each call creates a
 * new Paint and Path sized to the current draw area.
 */
package com.melvovan.lightpdf.main

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.toArgb

class MainHostShadowDrawBehind(
    private val shadowColor: Color,
    private val shadowRadius: Float,
    private val offsetX: Float,
    private val offsetY: Float
) : Function1<DrawScope, Unit> {
    override fun invoke(drawScope: DrawScope) {
        val drawContext = drawScope.drawContext
        val canvas = drawContext.canvas

        // The fill color is also shadowColor, so the capsule itself is painted in that color, with
        // the blurred, offset shadow from setShadowLayer beneath it.
        val shadowPaint = Paint().apply {
            color = shadowColor
            // 设置阴影层参数
            asFrameworkPaint().setShadowLayer(shadowRadius, offsetX, offsetY, shadowColor.toArgb())
        }

        // The path spans from (0,0) to the full size. Radii of 999 get scaled to fit, so a 300x48
        // area ends up with semicircular ends.
        val shadowPath = Path().apply {
            addRoundRect(
                RoundRect(
                    0f, 0f, drawScope.size.width, drawScope.size.height,
                    CornerRadius(999f), CornerRadius(999f), CornerRadius(999f), CornerRadius(999f)
                )
            )
        }

        // 在背景上绘制阴影
        canvas.drawPath(shadowPath, shadowPaint)
    }
}
