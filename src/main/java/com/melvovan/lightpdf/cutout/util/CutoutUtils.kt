package com.melvovan.lightpdf.cutout.util

import android.content.res.Resources
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size

object CutoutUtils {

    fun calculateTextLayerSize(text: String): Size {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        // Converts dp to px, rounded by +0.5. At density 2, text is 40.5px and the padding is 24px
        // and 16px.
        paint.textSize = (20 * Resources.getSystem().displayMetrics.density + 0.5f)
        val textBounds = Rect()
        paint.getTextBounds(text, 0, text.length, textBounds)

        val paddingH = (12 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
        val paddingV = (8 * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

        // Padding goes on both sides, e.g. 100px of text at density 2 gives 148px.
        val width = textBounds.width() + paddingH * 2
        val height = textBounds.height() + paddingV * 2

        return Size(width, height)
    }
}
