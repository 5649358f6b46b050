/*
 * Supplies the ID card back drawable, loaded from the view's resources with no theme, or null if
 * the lookup gives nothing.
 */
package com.melvovan.lightpdf.scanner.widget

import android.graphics.drawable.Drawable
import androidx.core.content.res.ResourcesCompat
import com.melvovan.lightpdf.R

internal class BackDrawableInitializer(
    private val view: ScannerCardShaderView
) : Function0<Drawable?> {
    override fun invoke(): Drawable? {
        ResourcesCompat.getDrawable(view.context.resources, R.drawable.lightpdf__id_card_back, null)?.let {
            return it
        }
        return null
    }
}
