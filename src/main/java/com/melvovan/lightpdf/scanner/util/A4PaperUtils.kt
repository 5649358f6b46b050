/*
 * Composes scanned pictures onto an A4-sized bitmap at 150 dpi. getA4Pix turns the paper size in
 * millimetres into pixels. getBitmapByCropModel loads each CropSingleModel from its path, then
 * crops, rotates and rounds it. Two layout functions place the results: mixTwoPictureInA4Paper
 * stacks exactly two pictures at fixed fractions of the page behind rounded masks, and
 * createCertPictureInA4Page stacks any number at a width set by the scanner type and centres the
 * stack vertically. Before sizing, shouldBitmapRotate turns each picture in the certificate layout
 * so its orientation matches the type.
 */
package com.melvovan.lightpdf.scanner.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.pelnemex.common.dp2px
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.common.util.BitmapUtils
import com.melvovan.lightpdf.common.util.cropBitmap
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.common.util.rotate
import com.melvovan.lightpdf.common.util.round
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

import kotlin.math.roundToInt

/**
 * Millimetres per inch, so dpi times millimetres divided by this gives pixels.
 */
const val ONE_SIZE_MM: Double = 25.4

/**
 * A4 纸的尺寸
 */
const val A4_SIZE_W = 210

const val A4_SIZE_H = 295

/**
 * Each side is rounded to the nearest pixel with Math.rint. At the default 150 dpi the width is
 * 150*210/25.4 = 1240.16, giving 1240, and the height is 150*295/25.4 = 1742.13, giving 1742.
 */
fun getA4Pix(dpi: Int = 150): A4PaperSize {
    val widthPx = Math.rint(dpi * A4_SIZE_W / ONE_SIZE_MM).toInt()
    val heightPx = Math.rint(dpi * A4_SIZE_H / ONE_SIZE_MM).toInt()
    return A4PaperSize(widthPx, heightPx)
}

/**
 * Both pictures are drawn onto a transparent page first, and that page is then laid over white, so
 * the corners cut away by the rounded masks come out white.
 */
@Throws(Exception::class)
fun mixTwoPictureInA4Paper(
    firstModel: CropSingleModel,
    secondModel: CropSingleModel
): Bitmap {
    val a4Size = getA4Pix()

    val resultBitmap = Bitmap.createBitmap(a4Size.width, a4Size.height, Bitmap.Config.ARGB_8888)
    val drawResultBitmap = resultBitmap.copy(Bitmap.Config.ARGB_8888, true)

    val s0 = getBitmapByCropModel(firstModel)
    // 竖向的图片转为横向
    val s0Bitmap = if (s0.height > s0.width) BitmapUtils.rotate(s0, -90f) else s0

    val paint = Paint()
    paint.isAntiAlias = true
    paint.color = Color.RED

    val canvas = Canvas(resultBitmap)
    canvas.drawColor(Color.TRANSPARENT)

    val padding40 = dp2px(5)
    // The picture width is 856/2100 of the page width: 1240*856/2100 = 505.45, rounded to 505. The
    // height follows the picture's own aspect ratio, so the picture is not stretched.
    val s0ImageW = (1.0f * a4Size.width * 856 / 2100f).roundToInt()
    val s0ImageH = (1.0f * s0ImageW * s0Bitmap.height / s0Bitmap.width).roundToInt()
    // This centres the picture horizontally: (1240-505)/2 = 367.5, which rounds to 368. The first
    // top sits at 119/468.2 of the page height, 1742*119/468.2 ≈ 442.75, so 443.
    val left = (1.0f * (a4Size.width - s0ImageW) / 2).roundToInt()
    val top1 = (1.0f * a4Size.height * 119f / 468.2f).roundToInt()
    val roundRectR = padding40.toFloat()
    val left1 = left + s0ImageW
    val top2 = top1 + s0ImageH

    val targetRect1 = Rect(left, top1, left1, top2)
    // The red rounded rectangle only marks the shape. With SRC_IN, the bitmap drawn next keeps
    // pixels only where that shape has alpha, so the red is fully covered and the corners stay
    // transparent.
    canvas.drawRoundRect(RectF(targetRect1), roundRectR, roundRectR, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(s0Bitmap, null, targetRect1, paint)
    // The bitmap is recycled right after drawing and must not be used again.
    s0Bitmap.recycle()
    // The mode must be cleared before the second rounded rectangle, otherwise SRC_IN would keep
    // that rectangle only where the page already has pixels.
    paint.xfermode = null

    // The second picture starts 60/468.2 of the page height below the first, 1742*60/468.2 ≈
    // 223.2, so 223 px. It reuses the first picture's left and right edges.
    val top3 = top2 + (1.0f * a4Size.height * 60f / 468.2f).roundToInt()
    val s1 = getBitmapByCropModel(secondModel)
    val s1Bitmap = if (s1.height > s1.width) BitmapUtils.rotate(s1, -90f) else s1
    // This uses integer arithmetic, so the height is truncated rather than rounded as it is for
    // the first picture.
    val s1ImageH = s0ImageW * s1Bitmap.height / s1Bitmap.width
    val bottom3 = top3 + s1ImageH
    val targetRect2 = Rect(left, top3, left1, bottom3)
    canvas.drawRoundRect(RectF(targetRect2), roundRectR, roundRectR, paint)
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(s1Bitmap, null, targetRect2, paint)
    s1Bitmap.recycle()

    val canvas1 = Canvas(drawResultBitmap)
    canvas1.drawColor(Color.WHITE)
    canvas1.drawBitmap(
        resultBitmap,
        null,
        RectF(0f, 0f, a4Size.width.toFloat(), a4Size.height.toFloat()),
        null
    )
    return drawResultBitmap
}

/**
 * Lays the models out in list order, one under another, on a white page. An empty list yields a
 * blank white page.
 */
fun createCertPictureInA4Page(
    list: List<CropSingleModel>,
    type: ComposeCameraUI.IDScannerType
): Bitmap {
    //每张证件照之间竖向保留的间距
    val horizontalPaddingBetweenTwoVertical = dp2px(40)
    val a4Size = getA4Pix()
    val resultBitmap = Bitmap.createBitmap(a4Size.width, a4Size.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(resultBitmap)
    canvas.drawColor(Color.WHITE)
    // Converts the type's width from paper units to pixels using the page's own
    // pixels-per-millimetre ratio; for example, a width of 105 would give 105*1240/210 = 620 px.
    // Every picture gets this width and a height taken from its own aspect ratio.
    val certAW = (type.size.width * a4Size.width) / A4_SIZE_W.toFloat()
    val certAH = (type.size.height * a4Size.width) / A4_SIZE_W.toFloat()

    val cachedBitmap = mutableListOf<Bitmap>()
    val cachedRectF = mutableListOf<RectF>()
    list.forEach { s ->
        val s1 = getBitmapByCropModel(s)
        val drawBitmap = shouldBitmapRotate(s1, type)
        val currentCertAH = (drawBitmap.height * certAW / drawBitmap.width)
        // The first rectangle starts at 0. Each later one starts the gap below the previous
        // bottom.
        val lastBottom = cachedRectF.lastOrNull()?.bottom ?: 0f
        val extraTopAdd = 0f
        val currentRectTop =
            if (lastBottom == 0f) extraTopAdd else lastBottom + horizontalPaddingBetweenTwoVertical
        val currentRect = RectF(
            (a4Size.width - certAW) * 1.0f / 2,
            currentRectTop,
            (a4Size.width - certAW) * 1.0f / 2 + certAW,
            currentRectTop + currentCertAH
        )
        cachedBitmap.add(drawBitmap)
        cachedRectF.add(currentRect)
    }
    // All rectangles are measured from the top first, so the total stack height is known before
    // anything is drawn. Then every rectangle is shifted down by half the unused height: a stack
    // ending at 1000 px moves down (1742-1000)/2 = 371 px.
    val lastRect = cachedRectF.lastOrNull() ?: return resultBitmap
    // 整体在纸上竖向居中
    val verticalPadding = (a4Size.height - lastRect.bottom) * 1f / 2
    cachedRectF.forEachIndexed { index, rect ->
        val currentBitmap = cachedBitmap.getOrNull(index) ?: return@forEachIndexed
        // apply changes the cached rectangle in place rather than making a new one.
        val newRect = rect.apply {
            set(left, top + verticalPadding, right, bottom + verticalPadding)
        }
        canvas.drawBitmap(currentBitmap, Rect(0, 0, currentBitmap.width, currentBitmap.height), newRect, null)
    }

    return resultBitmap
}

/**
 * Decodes the file at item.path with options from getBitmapOption, forcing a full decode rather
 * than bounds only. Full-page items are only rotated; other items are first cropped to item.points
 * and then rotated. Both paths end with the corners rounded by 6 dp.
 */
fun getBitmapByCropModel(item: CropSingleModel): Bitmap {
    val bitmapOptions = getBitmapOption(item.path)
    bitmapOptions.inJustDecodeBounds = false
    val bitmap = BitmapFactory.decodeFile(item.path, bitmapOptions)
    return if (item.full) {
        var shouldCropBitmap = bitmap.rotate(item.rotate.toFloat())
        shouldCropBitmap = shouldCropBitmap.round(dp2px(6).toFloat())
        shouldCropBitmap
    } else {
        // Detected corner points are written back onto the model, so later calls for the same item
        // reuse them instead of scanning again.
        if (item.points == null) {
            item.points = SmartCropper.getInstance().scan(bitmap)
        }
        var shouldCropBitmap = bitmap.cropBitmap(item.points)
        shouldCropBitmap = shouldCropBitmap.rotate(item.rotate.toFloat())
        shouldCropBitmap = shouldCropBitmap.round(dp2px(6).toFloat())
        shouldCropBitmap
    }
}

/**
 * 根据实际比例和证件照的比例比较，若长宽比刚好相反的话，将其旋转90度，避免照片被严重拉伸的问题。
 * 这里相等的话，不旋转。
 */
fun shouldBitmapRotate(bitmap: Bitmap, type: ComposeCameraUI.IDScannerType): Bitmap {
    // Types reported as infinite keep the picture as decoded.
    return if (type.isInfinite()) {
        bitmap
    } else {
        if (
            (bitmap.height > bitmap.width && type.widthMoreThenHeight()) ||
            (bitmap.height < bitmap.width && !type.widthMoreThenHeight())
        ) {
            BitmapUtils.rotate(bitmap, -90f)
        } else {
            bitmap
        }
    }
}
