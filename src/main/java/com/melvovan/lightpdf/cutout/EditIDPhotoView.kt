package com.melvovan.lightpdf.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.net.Uri
import android.view.View
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.cutout.util.BitmapUtils
import kotlin.math.min

/**
 * 证件照预览：抠好的人像（透明底 PNG）画在所选底色（纯色或上下渐变）上，按证件尺寸比例居中，
 * 美颜为提亮与柔化对比度；保存时按像素尺寸重新绘制并存入相册。
 * ID photo preview: the cut-out portrait (transparent PNG) over the chosen background (solid, or a
 * top-to-bottom gradient), centred at the ID size's aspect ratio; beauty brightens and softens the
 * contrast. Saving redraws at the pixel size and stores the picture in the album.
 */
class EditIDPhotoView(context: Context) : View(context) {
    private var photoBitmap: Bitmap? = null
    private var cutSize = CutSize(295, 413)
    private var bgStartColor = Color.WHITE
    private var bgEndColor = -1
    private var tipsText = ""
    private val photoRect = RectF()
    private val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val photoPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val tipsPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#8C8B99")
        textSize = 12.dp2px().toFloat()
        textAlign = Paint.Align.CENTER
    }

    /** endColor 为 -1 时纯色 / An endColor of -1 means a solid background. */
    fun updateBgColor(startColor: Int, endColor: Int) {
        bgStartColor = startColor
        bgEndColor = endColor
        invalidate()
    }

    /**
     * 美白 whiten 与柔肤 smooth，0..100：提亮至多 +40，对比度至多降 20%。
     * Whitening and smoothing, 0..100: up to +40 brightness and up to 20% less contrast.
     */
    fun updateBeauty(whiten: Int, smooth: Int) {
        val contrast = 1f - smooth / 500f
        val offset = whiten * 0.4f + 128f * (1f - contrast)
        photoPaint.colorFilter = ColorMatrixColorFilter(
            ColorMatrix(
                floatArrayOf(
                    contrast, 0f, 0f, 0f, offset,
                    0f, contrast, 0f, 0f, offset,
                    0f, 0f, contrast, 0f, offset,
                    0f, 0f, 0f, 1f, 0f
                )
            )
        )
        invalidate()
    }

    fun setTipsText(text: String) {
        tipsText = text
        invalidate()
    }

    fun setIDPhotoSize(size: CutSize) {
        cutSize = size
        invalidate()
    }

    fun updateIDPhotoBitmap(bitmap: Bitmap) {
        photoBitmap = bitmap
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bottomSpace = 40.dp2px()
        val scale = min(
            width * 0.8f / cutSize.width,
            (height - bottomSpace) * 0.8f / cutSize.height
        )
        val w = cutSize.width * scale
        val h = cutSize.height * scale
        val left = (width - w) / 2
        val top = (height - bottomSpace - h) / 2
        photoRect.set(left, top, left + w, top + h)
        drawPhoto(canvas, photoRect, true)
        canvas.drawText(tipsText, width / 2f, photoRect.bottom + bottomSpace / 2f, tipsPaint)
    }

    /**
     * 按 width×height 像素出图并存相册；withBackground 为 false 时留透明底，withBeauty 为 false 时不美颜。
     * Renders at width×height pixels and saves it to the album; without withBackground the
     * background stays transparent, without withBeauty the photo is drawn as cut out.
     */
    fun saveIDPhotoToGallery(width: Int, height: Int, withBackground: Boolean, withBeauty: Boolean): Uri? {
        val result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val filter = photoPaint.colorFilter
        if (!withBeauty) photoPaint.colorFilter = null
        drawPhoto(Canvas(result), RectF(0f, 0f, width.toFloat(), height.toFloat()), withBackground)
        photoPaint.colorFilter = filter
        return BitmapUtils.saveBitmapToLocal(
            context, result, "IDPhoto_${System.currentTimeMillis()}.png", false
        )
    }

    /** 底色铺满 rect，人像按比例铺满（居中裁切）/ Background fills rect; the portrait centre-crops into it. */
    private fun drawPhoto(canvas: Canvas, rect: RectF, withBackground: Boolean) {
        if (withBackground) {
            bgPaint.shader = if (bgEndColor == -1) null else LinearGradient(
                rect.left, rect.top, rect.left, rect.bottom,
                bgStartColor, bgEndColor, Shader.TileMode.CLAMP
            )
            bgPaint.color = bgStartColor
            canvas.drawRect(rect, bgPaint)
        }
        val bitmap = photoBitmap ?: return
        val scale = maxOf(rect.width() / bitmap.width, rect.height() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        val dst = RectF(
            rect.centerX() - w / 2, rect.centerY() - h / 2,
            rect.centerX() + w / 2, rect.centerY() + h / 2
        )
        canvas.save()
        canvas.clipRect(rect)
        canvas.drawBitmap(bitmap, null, dst, photoPaint)
        canvas.restore()
    }
}
