/*
 * Supplies the ID card head drawable, loaded from the view's resources with no theme. It returns
 * null when the resource lookup yields nothing.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.melvovan.lightpdf.R

internal class HeadDrawableInitializer(
    private val view: ScannerCardShaderView
) : Function0<Drawable?> {
    override fun invoke(): Drawable? {
        ResourcesCompat.getDrawable(
            view.context.resources,
            R.drawable.lightpdf__id_card_head,
            null
        )?.let {
            return it
        }
        return null
    }
}
