/*
 * Turns the usable card width into a back width, derived from a 1.58 ratio.
 */
package com.melvovan.lightpdf.scanner.widget

internal class BackWidthInitializer(
    private val view: ScannerCardShaderView
) : Function0<Float> {
    override fun invoke(): Float {
        // The product is truncated to an integer before being multiplied by 61 and divided by
        // cardUIWidth.
        return ((view.width - ScannerCardShaderView.DrawCardType.ID_CARD.marginStart * 2) * 1.58f).toInt()
            .times(61f)
            .div(view.cardUIWidth)
            .toFloat()
    }
}
