/*
 * Scales the usable card width, which is the view width less twice the ID card start margin, by 66
 * over cardUIHeight.
 */
package com.melvovan.lightpdf.scanner.widget

internal class BackHeightInitializer(
    private val view: ScannerCardShaderView
) : Function0<Float> {
    override fun invoke(): Float {
        return ((view.width - ScannerCardShaderView.DrawCardType.ID_CARD.marginStart * 2) * 66f).div(view.cardUIHeight).toFloat()
    }
}
