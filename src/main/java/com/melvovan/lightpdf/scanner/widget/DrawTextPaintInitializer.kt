/*
 * Builds a white, centred, anti-aliased fill paint for text, sized from the card type of the
 * owning view.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.Color
import android.graphics.Paint
import com.pelnemex.common.dp2px

internal class DrawTextPaintInitializer(
    private val view: ScannerCardShaderView
) : Function0<Paint> {
    override fun invoke(): Paint = Paint().apply {
        color = Color.WHITE
        strokeWidth = 5f
        isAntiAlias = true
        style = Paint.Style.FILL
        textAlign = Paint.Align.CENTER
        // The card type is read at invoke time, so DRIVER_PERMIT gets 10 dp text, every other type
        // gets 12 dp, and cardType must already be set.
        textSize = dp2px(
            if (view.cardType == ScannerCardShaderView.DrawCardType.DRIVER_PERMIT) 10 else 12
        ).toFloat()
    }
}
