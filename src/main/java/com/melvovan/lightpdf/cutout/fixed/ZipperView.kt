/*
 * Shows two bitmaps as a before/after comparison, split by a draggable vertical line, and lets the
 * user zoom with a pinch and pan with a drag. loadBitmaps or setupEnhanceData posts work to a
 * main-thread coroutine scope, where processData scales both images on the IO dispatcher to fit
 * the view, centred. The result then sets imageRect, the divider position and bitmapMatrix before
 * a redraw. onDraw clips to imageRect, draws the source and then the result, clipped to the right
 * of the divider when showCompare is set, and adds the two labels and the divider handle.
 * onTouchEvent sends each gesture to the divider drag, the pan in translateBitmap or the
 * ScaleGestureDetector, and the save methods write the unscaled result through BitmapUtils.
 */
package com.melvovan.lightpdf.cutout.fixed

import android.animation.Animator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.net.Uri
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.core.content.ContextCompat
import androidx.core.graphics.scale
import androidx.core.graphics.toColorInt

import com.pelnemex.common.dp2px
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.cutout.util.BitmapUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ZipperView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Scaled copy of the result image, the one drawing and hit testing use; resultBitmap keeps the
     * unscaled bitmap that was handed in, and saving writes that one.
     */
    private var destBitmap: Bitmap? = null
    /**
     * True while the guide fade runs, so a second touch on the handle does not start another fade.
     */
    private var isGuideDismissing = false
    /**
     * Starts equal to showGuide; while it is true, a one-finger move on the image does not pan. It
     * is cleared when the fade ends.
     */
    private var isGuideShowed = false
    /**
     * Set by a second pointer going down and cleared only on ACTION_UP; while it is set, moves
     * neither drag the divider nor pan.
     */
    private var isScaling = false
    /**
     * Set when ACTION_DOWN lands within zipperCircleRadius of the divider. Moves then drag the
     * divider, and drawVerticalLine clamps the line only while this is set.
     */
    private var isTouchedCoor = false
    /**
     * Last pointer position; pan deltas are measured from it, and it returns to 0 on ACTION_UP.
     */
    private var lastX = 0f
    private var lastY = 0f
    private lateinit var leftText: String
    private var minImageHeight = 0

    /**
     * 处理结果的图片
     */
    internal var resultBitmap: Bitmap? = null

    private lateinit var rightText: String

    /**
     * 是否展示对比
     */
    var showCompare = false
        set(value) {
            // Redraws at once so the labels, the divider and the clipped result appear or vanish
            // with the flag.
            field = value
            invalidate()
        }
    private var showGuide = false
    var showWatermark = false
        set(value) {
            field = value
            invalidate()
        }

    /**
     * 增强前的图片
     */
    internal var sourceBitmap: Bitmap? = null
    /**
     * Down position, used to test whether the gesture starts inside imageRect before the parent's
     * interception is blocked.
     */
    private var touchDownX = 0f
    private var zipperBorderGap = 0f
    private var zipperCircleMargin = 0f
    private var zipperCircleRadius = 0f
    /**
     * Corner radius that calculateImagePath uses for the rounded outline.
     */
    private var zipperImageRadius = 0f
    private var zipperLeftRightTextBgRadius = 0f
    private var zipperPreviewMargin = 0f
    private var zipperStrokeWidth = 0f
    private var zipperTextHorizontalPadding = 0f
    private var zipperTextMargin = 0f
    private var zipperTextSize = 0f
    private var zipperTextVerticalPadding = 0f
    private var tempPath = Path()
    /**
     * Scratch rectangle shared by drawing, translateBitmap and getResultBitmap; its contents hold
     * only until the next of these writes it.
     */
    private val tempRectF = RectF()
    private val tempRect = Rect()
    /**
     * On-screen area of the fitted image in view coordinates; it is the draw clip, the bound for
     * pan and zoom, and the range the divider is clamped to.
     */
    private val imageRect = RectF()
    private var textBgColor = Color.BLACK
    private var zipperColor = Color.WHITE
    /**
     * Divider x in view coordinates; each layout and each load replaces it with
     * getDefaultCoordinate.
     */
    private var horizontalCoordinate = 300f
    private var zipperWatermarkSize = 300f
    private var zipperWatermarkColor = Color.WHITE
    private var zipperMaskColor = Color.BLACK
    private var zipperCircleBgColor = Color.BLACK
    /**
     * Driven from 255 down to 0 during the guide fade and set back to 255 when the fade ends.
     */
    private var guidePaintAlpha = 255
    private var zipperWatermarkStrokeColor = Color.WHITE
    /**
     * Cumulative pinch zoom, kept within 1 to 4 by onScale. A load applies it about the image
     * centre, so an earlier zoom carries over to new images.
     */
    internal var scaleFactor = 1.0f
    /**
     * Maps scaled-bitmap pixels to view coordinates. Both bitmaps are drawn with it, so they stay
     * aligned while zoomed or panned.
     */
    private val bitmapMatrix = Matrix()
    /**
     * Scratch array for Matrix.getValues in translateBitmap.
     */
    private var matrixArray = FloatArray(9)
    /**
     * SupervisorJob keeps one failed launch from cancelling the others. Main.immediate runs the
     * field updates after each IO block on the UI thread, and the scope is cancelled on detach,
     * which stops any pending load or save.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    /**
     * Handle image drawn at the bottom of the divider; it may be null, so it is used through safe
     * calls.
     */
    private val cursorDrawable by lazy {
        ContextCompat.getDrawable(
            context, R.drawable.lightpdf__picture_fixed_view_cursor
        )
    }

    /**
     * Lazy, so the colour and stroke width come from the attribute values set in init. It also
     * serves as the paint for both drawBitmap calls, where the stroke style has no effect.
     */
    private val paint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isDither = true
        paint.color = zipperColor
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = zipperStrokeWidth
        paint
    }

    /**
     * Shared by both labels; each draw sets its size, style, typeface and colour again, because
     * the right label changes the colour.
     */
    private val textPaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isDither = true
        paint.color = Color.WHITE
        paint.textSize = zipperTextSize
        paint.strokeWidth = 1f
        paint
    }

    /**
     * Only passed to setLayerType as the software layer's paint; the shadow radius is 8 dp,
     * rounded to pixels.
     */
    private val rectPaint: Paint by lazy {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.isDither = true
        paint.color = Color.WHITE
        paint.setShadowLayer(
            8 * Resources.getSystem().displayMetrics.density + 0.5f,
            0f,
            0f,
            Color.parseColor("#12000000")
        )
        paint
    }

    // Initialize components
    private val scaleGestureDetector: ScaleGestureDetector by lazy {
        // Created on first use, which is the first touch event that reaches the end of
        // onTouchEvent after the bitmaps exist.
        ScaleGestureDetector(
            context,
            object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
                /**
                 * 缩放
                 */
                override fun onScale(detector: ScaleGestureDetector): Boolean {
                    // The per-event factor multiplies into the running zoom, e.g. 1.5 × 1.2 = 1.8;
                    // 3.8 × 1.1 = 4.18 is clamped to 4.
                    scaleFactor *= detector.scaleFactor
                    if (scaleFactor < 1.0f) scaleFactor = 1.0f
                    if (scaleFactor > 4.0f) scaleFactor = 4.0f

                    // A zero offset makes translateBitmap only rescale about the focus point and
                    // then push the edges back to cover imageRect.
                    translateBitmap(0f, 0f, detector.focusX, detector.focusY)
                    return true
                }

                /**
                 * 开始缩放监听
                 */
                override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
                    // Returning true lets the detector go on to deliver onScale events.
                    return true
                }

                /**
                 * 结束缩放监听
                 */
                override fun onScaleEnd(detector: ScaleGestureDetector) {
                }
            })
    }

    init {
        initView(context, attrs)
    }

    private fun calculateImageParams(
        imageUri: Uri, enhanceBitmap: Bitmap
    ) {
        // Decodes a size-limited bitmap from the URI on the IO dispatcher and scales it together
        // with the enhanced one. If decoding fails or the view has no size, both drawn bitmaps
        // become null, so nothing is drawn and touches are ignored, and imageRect keeps its old
        // value.
        scope.launch {
            val imageInfo: ZipperImageInfo? = withContext(Dispatchers.IO) {
                val sourceBitmap: Bitmap? = BitmapUtils.createLimitSizeBitmap(imageUri)
                if (sourceBitmap != null) {
                    processData(sourceBitmap, enhanceBitmap)
                } else {
                    null
                }
            }
            sourceBitmap = imageInfo?.sourceBitmap
            destBitmap = imageInfo?.destBitmap
            imageInfo?.rect?.let { imageRect.set(it) }

            // Puts the divider back at its default place for the new image rectangle.
            horizontalCoordinate = getDefaultCoordinate()
            // Moves the scaled bitmap to imageRect's origin, then applies the current zoom about
            // the centre. For example, with rect 0..1000 and zoom 2 about 500, the left edge maps
            // to -500 and the right edge to 1500.
            bitmapMatrix.setTranslate(imageRect.left, imageRect.top)
            bitmapMatrix.postScale(
                scaleFactor, scaleFactor, imageRect.centerX(), imageRect.centerY()
            )
            invalidate()
        }
    }

    /**
     * 计算图片路径
     */
    private fun calculateImagePath(rect: RectF): Path {
        // Builds a rounded rectangle whose corners are quadratic curves, each with the rectangle's
        // corner as the control point and zipperImageRadius as the inset along each side. A new
        // Path is returned on every call.
        val path = Path()
        path.reset()
        path.moveTo(
            /* x = */ rect.left,
            /* y = */ rect.top + zipperImageRadius
        )
        path.quadTo(
            /* x1 = */ rect.left,
            /* y1 = */ rect.top,
            /* x2 = */ rect.left + zipperImageRadius,
            /* y2 = */ rect.top
        )
        path.lineTo(
            /* x = */ rect.right - zipperImageRadius,
            /* y = */ rect.top
        )
        path.quadTo(
            /* x1 = */ rect.right,
            /* y1 = */ rect.top,
            /* x2 = */ rect.right,
            /* y2 = */ rect.top + zipperImageRadius
        )
        path.lineTo(
            /* x = */ rect.right,
            /* y = */ rect.bottom - zipperImageRadius
        )
        path.quadTo(
            /* x1 = */ rect.right,
            /* y1 = */ rect.bottom,
            /* x2 = */ rect.right - zipperImageRadius,
            /* y2 = */ rect.bottom
        )
        path.lineTo(
            /* x = */ rect.left + zipperImageRadius,
            /* y = */ rect.bottom
        )
        path.quadTo(
            /* x1 = */ rect.left,
            /* y1 = */ rect.bottom,
            /* x2 = */ rect.left,
            /* y2 = */ rect.bottom - zipperImageRadius
        )
        path.close()
        return path
    }

    /**
     * 检查边界
     */
    private fun checkBoundary() {
        // Check left boundary
        if (horizontalCoordinate < imageRect.left - 1) horizontalCoordinate = imageRect.left

        // Check right boundary
        if (horizontalCoordinate > imageRect.right) horizontalCoordinate = imageRect.right
    }

    /**
     * Fades the guide from full to zero alpha over 1200 ms at linear speed and redraws on every
     * frame.
     */
    private fun dismissGuideAnim() {
        val guideAnim = ValueAnimator.ofFloat(1f, 0f)
        guideAnim.duration = 1200
        guideAnim.interpolator = LinearInterpolator()
        guideAnim.addUpdateListener { animation ->
            guidePaintAlpha = (255 * (animation.animatedValue as Float)).toInt()
            invalidate()
        }
        guideAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(p0: Animator) {
                isGuideDismissing = true
            }

            override fun onAnimationEnd(p0: Animator) {
                // Clearing isGuideShowed here is what allows one-finger panning from then on.
                showGuide = false
                isGuideShowed = false
                isGuideDismissing = false
                guidePaintAlpha = 255
                invalidate()
            }

            override fun onAnimationCancel(p0: Animator) {

            }

            override fun onAnimationRepeat(p0: Animator) {

            }

        })
        guideAnim.start()
    }

    /**
     * Clamps the divider to the range left to right - 1, so the clip for the result is at least
     * one pixel wide. With showCompare, the source is drawn in full and the result is drawn only
     * right of the divider, so the left side shows the source; without it, only the result is
     * drawn.
     */
    private fun drawCompareBitmaps(canvas: Canvas, sourceBitmap: Bitmap, destBitmap: Bitmap) {
        // Determine effective coordinate within image bounds
        val clampedCoordinate = when {
            horizontalCoordinate < imageRect.left -> imageRect.left
            horizontalCoordinate > imageRect.right - 1 -> imageRect.right - 1
            else -> horizontalCoordinate
        }

        // Draw original image if in comparison mode
        if (showCompare) {
            // Draw source bitmap
            canvas.drawBitmap(sourceBitmap, bitmapMatrix, paint)
            // Saved so the clip below can be undone by the restore that runs under the same
            // condition.
            canvas.save()

            // Clip and draw result bitmap

            tempRectF.set(
                clampedCoordinate,
                imageRect.top,
                imageRect.right,
                imageRect.bottom
            )
            canvas.clipRect(tempRectF)
        }
        canvas.drawBitmap(/* bitmap = */ destBitmap, /* matrix = */ bitmapMatrix, /* paint = */ paint)
        if (showCompare) canvas.restore()
    }

    /**
     * Draws the left label box at imageRect's top-left, inset by zipperTextMargin, and clips it to
     * x below the divider, so it is cut off as the divider moves over it. For example, text bounds
     * of 40×10 with paddings of 8 and 6 give a 56×22 box.
     */
    private fun drawLeftText(canvas: Canvas, clampedCoordinate: Float) {

        canvas.save()
        textPaint.textSize = zipperTextSize
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        textPaint.getTextBounds(leftText, 0, leftText.length, tempRect)

        val textWidth = tempRect.width() + zipperTextHorizontalPadding * 2
        val textHeight = tempRect.height() + zipperTextVerticalPadding * 2
        val leftRightStart = imageRect.left + zipperTextMargin
        val leftRightVerticalMiddle = zipperTextMargin + textHeight + imageRect.top
        canvas.clipRect(
            /* left = */ 0f,
            /* top = */ zipperTextMargin,
            /* right = */ clampedCoordinate,
            /* bottom = */ leftRightVerticalMiddle
        )
        val bgPaintTop = leftRightVerticalMiddle - textHeight
        tempRectF.set(
            leftRightStart,
            bgPaintTop,
            leftRightStart + textWidth,
            leftRightVerticalMiddle
        )
        textPaint.color = textBgColor
        canvas.drawRoundRect(
            tempRectF,
            zipperLeftRightTextBgRadius,
            zipperLeftRightTextBgRadius,
            textPaint
        )
        textPaint.color = Color.WHITE
        // Centres the text vertically: box centre minus the mean of descent and ascent. With top
        // 100, height 22, ascent -16 and descent 4, the result is 111 + 6 = 117.
        val baseY = bgPaintTop + tempRectF.height() * 1.0f / 2 - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(leftText, leftRightStart + zipperTextHorizontalPadding, baseY, textPaint)
        canvas.restore()
    }

    /**
     * Mirror of drawLeftText: the box sits at imageRect's top-right and is clipped to x at or
     * right of the divider, so the label shows only over the result side.
     */
    private fun drawRightText(canvas: Canvas, clampedCoordinate: Float) {

        canvas.save()
        textPaint.textSize = zipperTextSize
        textPaint.style = Paint.Style.FILL
        textPaint.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
        textPaint.getTextBounds(rightText, 0, rightText.length, tempRect)

        val textWidth = tempRect.width() + zipperTextHorizontalPadding * 2
        val textHeight = tempRect.height() + zipperTextVerticalPadding * 2
        val leftRightEnd = imageRect.right - zipperTextMargin - textWidth
        val leftRightVerticalMiddle = zipperTextMargin + imageRect.top
        val bgRectBottom = leftRightVerticalMiddle + textHeight
        canvas.clipRect(
            /* left = */ clampedCoordinate,
            /* top = */ leftRightVerticalMiddle,
            /* right = */ imageRect.right,
            /* bottom = */ bgRectBottom
        )
        tempRectF.set(
            leftRightEnd,
            leftRightVerticalMiddle,
            leftRightEnd + textWidth,
            bgRectBottom
        )
        // The right label uses this fixed background colour, not textBgColor.
        textPaint.color = Color.parseColor("#0270FE")
        canvas.drawRoundRect(
            tempRectF,
            zipperLeftRightTextBgRadius,
            zipperLeftRightTextBgRadius,
            textPaint
        )
        textPaint.color = Color.WHITE
        val baseY = leftRightVerticalMiddle + tempRectF.height() * 1.0f / 2 - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(rightText, leftRightEnd + zipperTextHorizontalPadding, baseY, textPaint)
        canvas.restore()
    }

    /**
     * 绘制左右两边的文本和背景
     */
    private fun drawTipText(canvas: Canvas) {
        // Determine effective coordinate within image bounds
        val clampedCoordinate = when {
            // Clamps to the full left..right range; drawCompareBitmaps instead stops one pixel
            // short of the right edge.
            horizontalCoordinate < imageRect.left -> imageRect.left
            horizontalCoordinate > imageRect.right -> imageRect.right
            else -> horizontalCoordinate
        }

        // left text
        drawLeftText(canvas, clampedCoordinate)

        // draw right text
        drawRightText(canvas, clampedCoordinate)
    }

    /**
     * 绘制竖线指示器
     */
    private fun drawVerticalLine(canvas: Canvas) {
        // Clamped only during a drag; at other times the stored value is used, and checkBoundary
        // has already pulled it into range on ACTION_UP.
        var clampedCoordinate = horizontalCoordinate
        if (isTouchedCoor) {
            if (clampedCoordinate > imageRect.right) {
                clampedCoordinate = imageRect.right
            }
            if (clampedCoordinate < imageRect.left) {
                clampedCoordinate = imageRect.left
            }
        }

        paint.style = Paint.Style.STROKE
        paint.color = zipperColor
        canvas.drawLine(
            clampedCoordinate,
            imageRect.top,
            clampedCoordinate,
            imageRect.bottom,
            paint
        )

        // The handle drawable is 33 by 17 dp, centred on the line, with its centre
        // zipperCircleMargin plus half its height above the image bottom.
        val drawableWidth = 33.dp2px()
        val drawableHeight = 17.dp2px()

        val halfDrawableWidth = drawableWidth / 2
        val halfDrawableHeight = drawableHeight / 2

        val cursorCenterY = imageRect.bottom - zipperCircleMargin - halfDrawableHeight
        val clampedCoordinateStart = (clampedCoordinate - halfDrawableWidth).toInt()
        val top = (cursorCenterY - halfDrawableHeight).toInt()
        val clampedCoordinateEnd = (clampedCoordinate + halfDrawableWidth).toInt()
        val bottom = (cursorCenterY + halfDrawableHeight).toInt()

        // draw indicator
        cursorDrawable?.setBounds(
            clampedCoordinateStart, top, clampedCoordinateEnd, bottom
        )
        cursorDrawable?.draw(canvas)
    }

    private fun getDefaultCoordinate(): Float {
        // 35 % across the image, e.g. left 40 and width 1000 give 390.
        return imageRect.left + imageRect.width() * 0.35f
    }

    /**
     * 获取修复好的图片
     */
    private fun getResultBitmap(isWatermark: Boolean = false): Bitmap? {
        // Without a watermark this returns resultBitmap itself. With one, it returns a mutable
        // ARGB_8888 copy, or null when there is no result.
        var newBitmap = resultBitmap
        if (isWatermark) {
            newBitmap = newBitmap?.copy(Bitmap.Config.ARGB_8888, true) ?: return null
            Canvas(newBitmap)
            tempRectF.set(0f, 0f, newBitmap.width.toFloat(), newBitmap.height.toFloat())
        }
        return newBitmap
    }

    private fun handleAttributes(context: Context, attrs: AttributeSet?) {
        // Retrieve attributes from XML
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ZipperView)
        zipperColor = typedArray.getColor(R.styleable.ZipperView_zipperColor, "#DCDCDB".toColorInt())
        zipperStrokeWidth = typedArray.getDimension(
            R.styleable.ZipperView_zipperStrokeWidth,
            1 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperTextMargin = typedArray.getDimension(
            R.styleable.ZipperView_zipperTextMargin,
            12 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperCircleMargin = typedArray.getDimension(
            R.styleable.ZipperView_zipperCircleMargin, 45 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperCircleRadius = typedArray.getDimension(
            R.styleable.ZipperView_zipperCircleRadius, 9 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperLeftRightTextBgRadius = typedArray.getDimension(
            R.styleable.ZipperView_zipperLeftRightTextBgRadius,
            2 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperTextSize = typedArray.getDimension(
            R.styleable.ZipperView_zipperTextSize, 8 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperTextVerticalPadding = typedArray.getDimension(
            R.styleable.ZipperView_zipperTextVerticalPadding,
            3 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperTextHorizontalPadding = typedArray.getDimension(
            R.styleable.ZipperView_zipperTextHorizontalPadding,
            4 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        // The lateinit label strings are set only here, falling back to string resources, so any
        // draw depends on init having run first.
        leftText = typedArray.getString(R.styleable.ZipperView_zipperLeftText) ?: context.getString(R.string.lightpdf__picture_fixed_before)
        rightText = typedArray.getString(R.styleable.ZipperView_zipperRightText) ?: context.getString(R.string.lightpdf__picture_fixed_after)
        zipperWatermarkSize = typedArray.getDimension(
            R.styleable.ZipperView_zipperWatermarkSize,
            30 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperWatermarkColor = typedArray.getColor(R.styleable.ZipperView_zipperWatermarkColor, "#B3FFFFFF".toColorInt())
        zipperMaskColor = typedArray.getColor(R.styleable.ZipperView_zipperMaskColor, "#80000000".toColorInt())
        minImageHeight = typedArray.getDimension(
            R.styleable.ZipperView_zipperMinClipHeight,
            200 * Resources.getSystem().displayMetrics.density + 0.5f
        ).toInt()
        zipperBorderGap = typedArray.getDimension(
            R.styleable.ZipperView_zipperBorderGap, 6 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        textBgColor = typedArray.getColor(R.styleable.ZipperView_zipperTextBgColor, "#4C202020".toColorInt())
        zipperCircleBgColor =
            typedArray.getColor(R.styleable.ZipperView_zipperCircleBgColor, "#33000000".toColorInt())
        showGuide = typedArray.getBoolean(R.styleable.ZipperView_zipperShowGuide, false)
        zipperWatermarkStrokeColor =
            typedArray.getColor(R.styleable.ZipperView_zipperWatermarkStrokeColor, "#4C000000".toColorInt())
        zipperPreviewMargin = typedArray.getDimension(
            R.styleable.ZipperView_zipperPreviewMargin, 8 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        zipperImageRadius = typedArray.getDimension(
            R.styleable.ZipperView_zipperImageRadius, 12 * Resources.getSystem().displayMetrics.density + 0.5f
        )
        typedArray.recycle()
    }

    private fun initView(context: Context, attrs: AttributeSet?) {
        // Runs from init, so the attributes are read before any lazy paint is first built.
        handleAttributes(context, attrs)
        isGuideShowed = showGuide
        // Software layer drawn with rectPaint.
        setLayerType(LAYER_TYPE_SOFTWARE, rectPaint)
    }

    internal fun processData(sourceBitmap: Bitmap, destBitmap: Bitmap): ZipperImageInfo? {
        // Fits the image to the view width with its aspect ratio kept, then to the height if it
        // would be too tall, using integer math. For example, view 1080×1500 with a 2000×3000
        // image: 1080×3000/2000 = 1620 > 1500, so height 1500 and width 1000, giving rect (40, 0,
        // 1040, 1500).
        val bitmapWidth = destBitmap.width
        val bitmapHeight = destBitmap.height
        var imageWidth = width
        var imageHeight = imageWidth * bitmapHeight / bitmapWidth
        if (imageHeight > height) {
            imageHeight = height
            imageWidth = imageHeight * bitmapWidth / bitmapHeight
        }
        // The rectangle is centred in the view; odd remainders are lost to integer division.
        val rect = Rect(
            (width - imageWidth) / 2,
            (height - imageHeight) / 2,
            (width + imageWidth) / 2,
            (height + imageHeight) / 2
        )
        // A zero-size view gives null and nothing is scaled. The aspect ratio comes from
        // destBitmap alone, and the source is stretched to the same size, so one matrix fits both.
        if (imageWidth != 0 && imageHeight != 0) {
            // 调整Bitmap的大小
            val bitmap = sourceBitmap.scale(imageWidth, imageHeight, true)
            val resultBitmap = destBitmap.scale(imageWidth, imageHeight, true)
            // The source bitmap passed in is recycled after scaling unless scaling returned it, so
            // a caller must not draw it again. With loadBitmaps this is the caller's pair.first.
            if (bitmap !== sourceBitmap) sourceBitmap.recycle()

            return ZipperImageInfo(
                sourceBitmap = bitmap, destBitmap = resultBitmap, rect = rect
            )
        }
        return null
    }

    /**
     * 移动图片
     * @param dX x轴偏移量
     * @param dY y轴偏移量
     * @param centerX 缩放中心x
     * @param centerY 缩放中心y
     */
    internal fun translateBitmap(dX: Float, dY: Float, centerX: Float, centerY: Float) {
        // 获取Matrix的值
        bitmapMatrix.getValues(matrixArray)
        // 当前平移量
        val currentTranslateX = matrixArray[Matrix.MTRANS_X]
        // Reads the current translation and scale, then clamps the requested pan so the zoomed
        // image always covers imageRect: its left and top edges may not move inside imageRect, and
        // neither may its right and bottom edges.
        val currentTranslateY = matrixArray[Matrix.MTRANS_Y]
        // 当前缩放比例
        val currentScaleW = matrixArray[Matrix.MSCALE_X]
        val currentScaleH = matrixArray[Matrix.MSCALE_Y]
        // 平移后的位置
        var newTranslateX = dX
        var newTranslateY = dY
        var newCenterX = centerX
        var newCenterY = centerY

        // Mapping imageRect through the matrix gives the displayed size, scale × imageRect size,
        // e.g. 2000 wide at zoom 2 for a 1000-wide rect.
        bitmapMatrix.mapRect(tempRectF, imageRect)
        val imageWidth = tempRectF.width()
        val imageHeight = tempRectF.height()

        // 左边界检查
        if (currentTranslateX + newTranslateX >= imageRect.left) {
            // Example: with left 40, displayed width 2000 and right 1040, the translation must
            // stay within -960..40; from -500, a pan of +600 would reach 100, so dx becomes 540.
            // At zoom 1 the range is a single value, so panning has no effect.
            newTranslateX = imageRect.left - currentTranslateX
        }
        // 上边界检查
        if (currentTranslateY + newTranslateY >= imageRect.top) {
            newTranslateY = imageRect.top - currentTranslateY
        }
        // 右边界检查
        if (currentTranslateX + newTranslateX <= imageRect.right - imageWidth) {
            newTranslateX = (imageRect.right - imageWidth) - currentTranslateX
        }
        // 下边界检查
        if (currentTranslateY + newTranslateY <= imageRect.bottom - imageHeight) {
            newTranslateY = (imageRect.bottom - imageHeight) - currentTranslateY
        }

        // 缩放中心: 图片越过左/上边界时用左上角, 越过右/下边界时用右下角
        if (currentTranslateX > imageRect.left || currentTranslateY > imageRect.top) {
            // Picks the pivot: the top-left corner if the image already sits past the left or top
            // edge, the bottom-right if past the right or bottom, and the caller's centre
            // otherwise.
            newCenterX = imageRect.left
            newCenterY = imageRect.top
        }
        if (currentTranslateX < (imageRect.right - imageWidth - newTranslateX) ||
            currentTranslateY < (imageRect.bottom - imageHeight - newTranslateY)
        ) {
            newCenterX = imageRect.right
            newCenterY = imageRect.bottom
        }

        // 缩放比例
        val scaleX = scaleFactor / currentScaleW
        val scaleY = scaleFactor / currentScaleH

        bitmapMatrix.postScale(scaleX, scaleY, newCenterX, newCenterY)
        // Scaling about a pivot can move the edges inside imageRect, so the translation and size
        // are read again and the pan is clamped a second time.
        bitmapMatrix.getValues(matrixArray)
        // 当前平移量
        val currentTranslateX1 = matrixArray[Matrix.MTRANS_X]
        val currentTranslateY1 = matrixArray[Matrix.MTRANS_Y]

        tempRectF.setEmpty()
        // 将原始图片矩形应用矩阵变换到目标矩形
        bitmapMatrix.mapRect(tempRectF, imageRect)
        val imageWidth1 = tempRectF.width()
        val imageHeight1 = tempRectF.height()
        // 移动后处理边界
        var finalDx = newTranslateX
        if (currentTranslateX1 + finalDx >= imageRect.left) {
            finalDx = imageRect.left - currentTranslateX1
        }
        var finalDy = newTranslateY
        if (currentTranslateY1 + finalDy >= imageRect.top) {
            finalDy = imageRect.top - currentTranslateY1
        }
        if (currentTranslateX1 + finalDx <= imageRect.right - imageWidth1) {
            finalDx = imageRect.right - imageWidth1 - currentTranslateX1
        }
        if (currentTranslateY1 + finalDy <= imageRect.bottom - imageHeight1) {
            finalDy = imageRect.bottom - imageHeight1 - currentTranslateY1
        }
        // Applies the twice-clamped offset; the matrix then holds both the new scale and a
        // position that covers imageRect.
        bitmapMatrix.postTranslate(
            finalDx, finalDy
        )
        invalidate()
    }

    /**
     * Load and display the provided bitmaps
     */
    fun loadBitmaps(bitmapPair: Pair<Bitmap, Bitmap>) {
        // Keeps the unscaled result for saving at once. post runs the scaling from the view's
        // message queue rather than inline, because processData sizes the images from the view's
        // width and height.
        resultBitmap = bitmapPair.second
        post {
            calculateImageParams(bitmapPair)
        }
    }

    private fun calculateImageParams(pair: Pair<Bitmap, Bitmap>) {
        // processData may recycle pair.first, as its own comment states. A null result leaves the
        // earlier images, rectangle and matrix in place.
        scope.launch {
            val imageInfo: ZipperImageInfo? = withContext(Dispatchers.IO) {
                processData(pair.first, pair.second)
            }
            if (imageInfo == null) return@launch

            // The scaled copies replace the drawn bitmaps; the rectangle, divider and matrix are
            // then set up again in the same order as for a URI load.
            sourceBitmap = imageInfo.sourceBitmap
            destBitmap = imageInfo.destBitmap
            imageRect.set(imageInfo.rect)

            horizontalCoordinate = getDefaultCoordinate()
            bitmapMatrix.setTranslate(imageRect.left, imageRect.top)
            bitmapMatrix.postScale(
                scaleFactor, scaleFactor, imageRect.centerX(), imageRect.centerY()
            )
            invalidate()
        }
    }

    override fun onDetachedFromWindow() {
        // Cancels the scope before the view is detached.
        scope.cancel()
        super.onDetachedFromWindow()
    }

    override fun onDraw(canvas: Canvas) {
        // Copied to locals so each frame draws with one consistent pair; nothing is drawn until
        // both exist.
        val bitmap = sourceBitmap
        val resultBitmap = destBitmap
        if (bitmap != null && resultBitmap != null) {
            canvas.save()
            canvas.clipRect(imageRect)
            // Exceptions and Errors from drawing the bitmaps are printed and dropped, so the
            // restore and the labels still run.
            try {
                // Draw compare mode if enabled
                drawCompareBitmaps(canvas, bitmap, resultBitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            } catch (e: Error) {
                e.printStackTrace()
            }
            canvas.restore()
            // Labels and the divider are drawn after the restore, so the outer imageRect clip does
            // not apply to them.
            if (showCompare) {
                drawTipText(canvas)
                drawVerticalLine(canvas)
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Every layout pass resets the divider, including passes that do not change the size.
        horizontalCoordinate = getDefaultCoordinate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Until both bitmaps exist, false is returned, so the down event is not taken and no later
        // events of that gesture arrive.
        if (sourceBitmap != null && destBitmap != null) {
            when (event.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = event.x
                    lastY = event.y

                    touchDownX = lastX

                    // The parent is stopped from intercepting only when the gesture starts on the
                    // image.
                    if (imageRect.contains(touchDownX, lastY)) {
                        parent.requestDisallowInterceptTouchEvent(true)
                    }

                    // Check if touched the comparison handle
                    if ((lastX > horizontalCoordinate - zipperCircleRadius) and
                        (lastX < horizontalCoordinate + zipperCircleRadius)
                    ) {
                        // The grab zone spans zipperCircleRadius on each side of the divider, e.g.
                        // divider at 390 with radius 27.5 gives 362.5..417.5, and the divider
                        // jumps to the finger.
                        isTouchedCoor = true
                        horizontalCoordinate = lastX

                        // The first touch on the handle starts the guide fade, and only once while
                        // it runs.
                        if (showGuide and !isGuideDismissing) {
                            dismissGuideAnim()
                        }
                        invalidate()
                    }
                }

                // From a second finger on, the scale detector alone handles the gesture until
                // ACTION_UP.
                MotionEvent.ACTION_POINTER_DOWN -> isScaling = true
                MotionEvent.ACTION_MOVE -> {
                    if (!isScaling) {
                        if (isTouchedCoor) {
                            // Follows the finger without limit; drawing clamps it, and ACTION_UP
                            // brings it back into imageRect.
                            horizontalCoordinate = event.x
                            invalidate()
                        } else {
                            // Pans only after the guide is gone and while the finger is on the
                            // image. lastX and lastY move only when a pan runs, so a finger that
                            // leaves and comes back resumes from the last point inside.
                            if (!isGuideShowed && imageRect.contains(
                                    event.x, event.y
                                )
                            ) {
                                translateBitmap(
                                    event.x - lastX,
                                    event.y - lastY,
                                    imageRect.centerX(),
                                    imageRect.centerY()
                                )
                                invalidate() // 重绘视图
                                lastX = event.x
                                lastY = event.y
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP -> {
                    lastX = 0f
                    lastY = 0f
                    isScaling = false
                    isTouchedCoor = false
                    // Brings a divider dragged past the image back to its edge before the final
                    // redraw, then hands interception back to the parent.
                    checkBoundary()
                    invalidate()
                    parent.requestDisallowInterceptTouchEvent(false)
                }
            }
            // Every event, including those handled above, goes to the scale detector.
            return scaleGestureDetector.onTouchEvent(event)
        }
        return false
    }

    fun saveEnhanceImage(isJpgImage: Boolean, onSuccess: () -> Unit) {
        // Saves the unscaled result, or the scaled source when there is no result, on the IO
        // dispatcher. The file name is a fixed prefix plus the current milliseconds and the
        // extension, and onSuccess runs on the main thread only when a URI comes back.
        scope.launch {
            val uri = withContext(Dispatchers.IO) {
                val enhanceBitmap = resultBitmap ?: sourceBitmap ?: return@withContext null
                val imageName =
                    "PicWish_${System.currentTimeMillis()}${if (isJpgImage) ".jpg" else ".png"}"
                BitmapUtils.saveBitmapToLocal(
                    context = context,
                    bitmap = enhanceBitmap,
                    imageName = imageName,
                    isJpg = isJpgImage
                )
            }
            if (uri != null) {
                Logger.d("Save enhance image success: $uri")
                onSuccess()
            }
        }
    }

    /**
     * 设置增强后的数据
     */
    fun setupEnhanceData(imageUri: Uri, enhanceBitmap: Bitmap) {
        // Same flow as loadBitmaps, except the source is decoded from the URI inside
        // calculateImageParams.
        resultBitmap = enhanceBitmap
        post {
            calculateImageParams(imageUri, enhanceBitmap)
        }
    }

    fun saveEnhanceImage(isJpgImage: Boolean, saveToLocal: Boolean): Uri? {
        // Runs on the caller's thread; it writes to local storage when saveToLocal is set and to
        // the cache otherwise, and returns null when there is no bitmap.
        val enhanceBitmap = resultBitmap ?: sourceBitmap ?: return null
        val uri = if (saveToLocal) {
            val imageName =
                "PicWish_${System.currentTimeMillis()}${if (isJpgImage) ".jpg" else ".png"}"

            BitmapUtils.saveBitmapToLocal(
                context = context,
                bitmap = enhanceBitmap,
                imageName = imageName,
                isJpg = isJpgImage
            )
        } else {
            BitmapUtils.cacheBitmap(
                context = context, bitmap = enhanceBitmap, isJpg = isJpgImage
            )
        }
        return uri
    }
}
