package com.melvovan.lightpdf.cutout.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.Size
import com.melvovan.picwish.libnative.NativeCutout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

    /**
     * 投影：colorBitmap 为四周各留 25px 的剪影（宽高比原图多 50px），alphaBitmap 为其按 radius 模糊的结果。
     * The shadow: colorBitmap is the silhouette with 25 px of room on each side (50 px wider and
     * taller than the source), alphaBitmap that silhouette blurred by radius.
     */
    suspend fun createOutShadow(radius: Int, bitmap: Bitmap): OutShadow = withContext(Dispatchers.Default) {
        val padded = Bitmap.createBitmap(bitmap.width + 50, bitmap.height + 50, Bitmap.Config.ARGB_8888)
        Canvas(padded).drawBitmap(bitmap, 25f, 25f, null)
        val colorBitmap = NativeCutout.nativeCreateShadow(padded, Color.BLACK, 0)
        padded.recycle()
        OutShadow(renderBlurBitmap(radius, colorBitmap), colorBitmap)
    }

    /** 按 radius 像素模糊剪影 / Blurs the silhouette by radius pixels (0 = a copy). */
    suspend fun renderBlurBitmap(radius: Int, bitmap: Bitmap): Bitmap = withContext(Dispatchers.Default) {
        NativeCutout.nativeCreateShadow(bitmap, Color.BLACK, radius)
    }

    class OutShadow(val alphaBitmap: Bitmap, val colorBitmap: Bitmap)
}
