/*
 * A blank spacer view whose measured height equals the system status bar height. Its width follows
 * the parent's measure spec as usual.
 */
package com.melvovan.lightpdf.cutout.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

class StatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(context, attrs, defStyle) {
    private var statusBarHeight = 0

    init {
        val identifier = resources.getIdentifier(
            "status_bar_height",
            "dimen",
            "android"
        )
        // The height stays 0 when the platform resource is missing or when the view has
        // fitsSystemWindows set.
        if (identifier > 0 && !fitsSystemWindows) {
            statusBarHeight = resources.getDimensionPixelSize(identifier)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        setMeasuredDimension(width, statusBarHeight)
    }
}
