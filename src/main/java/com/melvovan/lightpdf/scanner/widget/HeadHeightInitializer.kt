/*
 * Scales the view width, less twice the ID card start margin, by 140 over cardUIHeight.
 */
package com.melvovan.lightpdf.scanner.widget

internal class HeadHeightInitializer(
    private val view: ScannerCardShaderView
) : Function0<Float> {
    override fun invoke(): Float {
        return ((view.width - ScannerCardShaderView.DrawCardType.ID_CARD.marginStart * 2) * 140f).div(view.cardUIHeight).toFloat()
    }
}
