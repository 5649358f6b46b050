/*
 * Derives a head width from the usable card width by applying a 1.58 ratio, truncating, then
 * multiplying by 140 over cardUIWidth.
 */
package com.melvovan.lightpdf.scanner.widget

internal class HeadWidthInitializer(
    private val view: ScannerCardShaderView
) : Function0<Float> {
    override fun invoke(): Float {
        return ((view.width - ScannerCardShaderView.DrawCardType.ID_CARD.marginStart * 2) * 1.58f).toInt()
            .times(140f)
            .div(view.cardUIWidth)
            .toFloat()
    }
}
