/*
 * Displays an image that the user paints a mask over with one finger, and pans and zooms with two
 * fingers, then passes the image and mask to a listener for repair. setImageUri decodes the image
 * and posts setupImage. setupImage fits the image to the view through imageMatrix, creates a mask
 * bitmap of the same size, and caches the starting result. Touch handlers map each stroke into
 * bitmap coordinates through the inverse of imageMatrix. On release they record the stroke as a
 * step, paint it into the mask and request a repair, and updateFixedImage accepts the repaired
 * image. revoke and restore move steps between two stacks and rebuild the mask, while a magnifier
 * shows a copy of the screen around the finger.
 */
package com.melvovan.lightpdf.cutout.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.PixelCopy
import android.view.View
import android.view.Window
import com.pelnemex.common.bitmap.BitmapUtil
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.common.util.rotate
import com.melvovan.lightpdf.cutout.mode.BitmapCacheHelper
import com.melvovan.lightpdf.cutout.util.BitmapUtils
import kotlin.math.sqrt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FixImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    /**
     * Receives the down event, repair requests with the mask, and changes in whether undo and redo
     * are available.
     */
    private var actionListener: FixImageActionListener? = null
    /**
     * Inset kept on each side of the view when setSourceBitmap fits the bitmap.
     */
    private var borderMargin = 0f
    /**
     * On-screen brush diameter in pixels. linePaint strokes the mask in bitmap coordinates with
     * width brushSize / matrixScale, so it looks brushSize wide on screen; for example, brushSize
     * 60 at matrixScale 2 gives a 30-pixel stroke in the bitmap.
     */
    private var brushSize = 0f
    /**
     * Upper brush size; setBrushSizePercent multiplies it by the given percent.
     */
    var maxBrushSize = 0f
        private set
    /**
     * Side of the square magnifier on screen. The captured area has side previewSize /
     * previewScaleSize, and drawPreview scales it back up by previewScaleSize.
     */
    private var previewSize = 0f
    private var previewHorizontalMargin = 0f
    private var previewVerticalMargin = 0f
    private var previewRadius = 0f
    private var previewBorderColor = 0
    private var previewBorderWidth = 0f
    /**
     * Spacing of the first two fingers at pointer-down; onMove divides the current spacing by it
     * to get the zoom factor.
     */
    private var fingerDistance = 0f
    private var hasDrawn = false
    private var isTouched = false
    /**
     * Set when a second finger lands and cleared only on the next ACTION_DOWN, so a gesture that
     * ever had two fingers records no stroke on release.
     */
    private var isMultiFingerTouched = false
    private var previewBitmap: Bitmap? = null
    /**
     * Stroke of the current gesture, held in bitmap coordinates rather than view coordinates.
     */
    private val linePath = Path()
    /**
     * Screen bounds of the image grown by shadowSize on each side; used for the inside-image touch
     * test and the disabled overlay. shadowRect is the inset rectangle that casts the drop shadow.
     */
    private val imageRect = RectF()
    private val shadowRect = RectF()
    private var matrixScale = 1.0f
    private val tempMatrix = Matrix()
    /**
     * Copy of imageMatrix taken at ACTION_DOWN and after fitting. Each two-finger move rebuilds
     * imageMatrix from it, so pan and zoom are measured from the gesture start and do not compound
     * on every event.
     */
    private val cacheMatrix = Matrix()
    /**
     * Maps bitmap coordinates to view coordinates. onDraw uses it for the source, result and mask
     * bitmaps, so all three must share the same pixel size.
     */
    private val imageMatrix = Matrix()
    private val previewMatrix = Matrix()
    /**
     * Runs loading, caching, undo and redo on the main thread; it is cancelled when the view is
     * detached.
     */
    private val scope = MainScope()
    internal var sourceBitmap: Bitmap? = null
    /**
     * Mask of the painted area, created at the source bitmap's pixel size, and paintCanvas draws
     * into it.
     */
    internal var paintBitmap: Bitmap? = null
    internal var paintCanvas: Canvas? = null
    private var lineColor = 0
    private var shadowSize = 0f
    private var dotStrokeColor = 0
    private var dotStrokeWidth = 0f
    private var showCompare = false
    private var showBrush = false
    private var showPreviewRight: Boolean = false
    /**
     * Undo stack of recorded steps, while restoreList is the redo stack; recording a new stroke
     * clears the redo stack.
     */
    private val revokeList = mutableListOf<FixImageStepInfo>()
    private val restoreList = mutableListOf<FixImageStepInfo>()
    /**
     * Screen position of the view, captured in setupImage and used to keep the PixelCopy rectangle
     * inside the view.
     */
    private val locationArray = IntArray(2)
    private var previewScaleSize = 1f
    private val leftPreviewPath = Path()
    private val rightPreviewPath = Path()
    /**
     * Handler on the main looper, so the PixelCopy callback sets previewBitmap and invalidates on
     * the UI thread.
     */
    private val viewShotHandler by lazy {
        Handler(Looper.getMainLooper())
    }
    private val viewShotRect = Rect()
    /**
     * Reused capture buffer, created on first use after the attributes are read. For example,
     * previewSize 300 and previewScaleSize 1.5 give a 200 by 200 bitmap.
     */
    private val viewShot by lazy {
        Bitmap.createBitmap(
            (previewSize / previewScaleSize).toInt(),
            (previewSize / previewScaleSize).toInt(),
            Bitmap.Config.ARGB_8888
        )
    }

    /**
     * False when setImageUri sees a PNG; it decides whether the shadow is drawn and the format
     * used for cached results.
     */
    private var isJpgImage = true

    /**
     * Latest repaired image, drawn in place of the source. resultResourceId and
     * resultBitmapCachePath identify it, and each new step stores both so undo can reload it.
     */
    internal var resultBitmap: Bitmap? = null
    internal var resultResourceId: String? = null
    internal var resultBitmapCachePath: String? = null

    /**
     * When false, touches are ignored and a dimmed overlay covers imageRect.
     */
    var enable = true
        set(value) {
            field = value
            invalidate()
        }

    /**
     * handleAttributes only assigns fields declared above this block. The paints below are lazy,
     * so they read lineColor, shadowSize and the dot settings when first used, after those values
     * are set.
     */
    init {
        handleAttributes(context, attrs)
    }

    private val imagePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            isFilterBitmap = true
            color = Color.BLACK
        }
    }

    /**
     * The fill is transparent, so drawing shadowRect with this paint shows only the shadow layer.
     */
    private val shadowPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            color = Color.TRANSPARENT
            setShadowLayer(shadowSize, 0f, shadowSize / 2, Color.parseColor("#298C8B99"))
        }
    }

    /**
     * SRC mode replaces mask pixels instead of blending them, so overlapping strokes keep
     * lineColor's alpha. The initial 30 dp width is replaced in setSourceBitmap,
     * setBrushSizePercent and onUp.
     */
    private val linePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            color = lineColor
            isFilterBitmap = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = dp2px(30f)
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
    }

    /**
     * Ring drawn at the finger position while a single finger is down.
     */
    private val circlePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.STROKE
            color = dotStrokeColor
            strokeWidth = dotStrokeWidth
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
        }
    }

    /**
     * Shared by drawPreview for the border and by onDraw for the brush sample. Each user sets
     * color, style and width before drawing, because the other user leaves them changed.
     */
    private val brushPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            color = lineColor
        }
    }

    /**
     * Finger positions at the second pointer-down; onMove pans by the average displacement of both
     * fingers from these.
     */
    private var downX1 = 0f
    private var downX2 = 0f
    private var downY2 = 0f
    private var downY1 = 0f
    private val fingerCenterPoint = PointF()
    private var lastX = 0f
    private var lastY = 0f
    /**
     * Rotation in degrees, lowered by 90 on each rotateLeft; the synchronous saveRetouchImage
     * rotates the output by it.
     */
    var angle = 0
    /**
     * Set once a move lands inside imageRect; onUp records the stroke only if it is true.
     */
    private var isTouchInImage = false

    // Converts dp to pixels with a half-pixel rounding offset.
    private fun dp2px(dp: Float): Float =
        Resources.getSystem().displayMetrics.density * dp + 0.5f

    /**
     * Maps the bitmap corners (0,0) and (w,h) through imageMatrix. For example, corners (40,100)
     * and (1040,900) with shadowSize 30 give imageRect (10,70,1070,930) and shadowRect
     * (70,130,1010,898); the shadow's bottom edge is only 2 pixels above the image's bottom edge.
     */
    private fun calculateImageRect() {
        sourceBitmap?.apply {
            val dstArr = floatArrayOf(0f, 0f, width.toFloat(), height.toFloat())
            imageMatrix.mapPoints(dstArr)
            imageRect.apply {
                set(
                    dstArr[0] - shadowSize,
                    dstArr[1] - shadowSize,
                    dstArr[2] + shadowSize,
                    dstArr[3] + shadowSize
                )
            }

            shadowRect.apply {
                set(
                    dstArr[0] + shadowSize,
                    dstArr[1] + shadowSize,
                    dstArr[2] - shadowSize,
                    dstArr[3] - 2
                )
            }
        }
    }

    /**
     * Midpoint of pointers 0 and 1; callers only use it when at least two pointers are down.
     */
    private fun calculatePoint(pointF: PointF, event: MotionEvent) {
        val x = event.getX(0) + event.getX(1)
        val y = event.getY(0) + event.getY(1)
        pointF.set(x / 2, y / 2)
    }

    /**
     * Builds the two rounded magnifier squares in the top-left and top-right corners. The right
     * one depends on width, so this runs from setupImage after layout; the corner radius used is
     * half of previewRadius.
     */
    private fun calculatePreviewPath() {
        leftPreviewPath.apply {
            reset()
            addRoundRect(
                previewHorizontalMargin,
                previewVerticalMargin,
                previewHorizontalMargin + previewSize,
                previewVerticalMargin + previewSize,
                previewRadius / 2,
                previewRadius / 2,
                Path.Direction.CW
            )
            close()
        }
        rightPreviewPath.apply {
            reset()
            addRoundRect(
                width - previewSize - previewHorizontalMargin,
                previewVerticalMargin,
                width - previewHorizontalMargin,
                previewVerticalMargin + previewSize,
                previewRadius / 2,
                previewRadius / 2,
                Path.Direction.CW
            )
            close()
        }
    }

    /**
     * Straight-line distance between pointers 0 and 1.
     */
    private fun calculateSpacing(event: MotionEvent): Float {
        val x = event.getX(0) - event.getX(1)
        val y = event.getY(0) - event.getY(1)
        return sqrt(x * x + y * y)
    }

    /**
     * Empties the mask and the current stroke and resets hasDrawn; it does nothing before an image
     * is loaded.
     */
    private fun clearPath() {
        if (paintBitmap == null) return

        linePath.reset()
        paintBitmap!!.eraseColor(Color.TRANSPARENT)
        hasDrawn = false
        invalidate()
    }

    /**
     * The draw filter sets the anti-alias and bitmap-filter flags on every paint used on this
     * canvas, whatever the paint's own flags are.
     */
    private fun createPaintBitmap(width: Int, height: Int) {
        paintBitmap =
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        paintCanvas = Canvas(paintBitmap!!)
        paintCanvas?.drawFilter = PaintFlagsDrawFilter(
            0,
            Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG
        )
    }

    /**
     * Scales the captured square by previewScaleSize, moves it to the corner chosen by
     * showPreviewRight, clips to that rounded path and strokes the border along the same path.
     * save and restore confine the clip to this method.
     */
    private fun drawPreview(canvas: Canvas, previewBitmap: Bitmap) {
        canvas.save()
        previewMatrix.reset()
        previewMatrix.postScale(previewScaleSize, previewScaleSize)

        val clipPath: Path
        if (showPreviewRight) {
            previewMatrix.postTranslate(
                width - previewSize - previewHorizontalMargin,
                previewVerticalMargin
            )
            clipPath = rightPreviewPath
        } else {
            previewMatrix.postTranslate(previewHorizontalMargin, previewVerticalMargin)
            clipPath = leftPreviewPath
        }
        canvas.clipPath(clipPath)

        canvas.drawBitmap(previewBitmap, previewMatrix, imagePaint)

        brushPaint.apply {
            color = previewBorderColor
            style = Paint.Style.STROKE
            strokeWidth = previewBorderWidth
        }
        canvas.drawPath(clipPath, brushPaint)
        canvas.restore()
    }

    /**
     * Taking sqrt(scaleX² + skewY²) gives the uniform scale even after rotation. For example,
     * scale 2 rotated by -90° has MSCALE_X 0 and MSKEW_Y -2, which gives 2.
     */
    private fun getMatrixScale(matrix: Matrix): Float {
        val matrixValues = FloatArray(9)
        matrix.getValues(matrixValues)
        val scaleX = matrixValues[Matrix.MSCALE_X]
        val skewY = matrixValues[Matrix.MSKEW_Y]
        return sqrt(scaleX * scaleX + skewY * skewY)
    }

    fun hasDrawn(): Boolean = hasDrawn

    /**
     * Cancelling the scope stops pending loads, caching and undo work; the shared bitmap cache is
     * also cleared from memory.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
        BitmapCacheHelper.get().clearMemory()
    }

    val currentBrushSize: Float
        get() = brushSize

    /**
     * Draws in layers: the shadow, then the base image (the source in compare mode, otherwise the
     * result or the source), then the mask, the finger ring and magnifier, the brush sample, and
     * last the disabled overlay. The mask is hidden in compare mode.
     */
    override fun onDraw(canvas: Canvas) {
        if (!shadowRect.isEmpty && isJpgImage) {
            canvas.drawRect(shadowRect, shadowPaint)
        }

        if (showCompare) {
            if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, imagePaint)
            }
        } else {
            if (resultBitmap != null) {
                canvas.drawBitmap(resultBitmap!!, imageMatrix, imagePaint)
            } else if (sourceBitmap != null) {
                canvas.drawBitmap(sourceBitmap!!, imageMatrix, imagePaint)
            }
            paintBitmap?.let {
                canvas.drawBitmap(it, imageMatrix, imagePaint)
            }
        }

        if (isTouched && !isMultiFingerTouched) {
            canvas.drawCircle(lastX, lastY, brushSize / 2, circlePaint)
            // The growing stroke is painted into the mask here during drawing. The mask was
            // already drawn above, so the newest segment appears on the next frame.
            paintCanvas?.drawPath(linePath, linePaint)

            previewBitmap?.let {
                drawPreview(canvas, it)
            }
        }

        // Brush sample at the view centre, filled with lineColor and ringed with the dot stroke,
        // at the current brush size.
        if (showBrush) {
            brushPaint.apply {
                color = lineColor
                style = Paint.Style.FILL
            }
            val centerX = width * 0.5f
            val centerY = height * 0.5f
            canvas.drawCircle(centerX, centerY, brushSize / 2, brushPaint)

            brushPaint.apply {
                color = dotStrokeColor
                style = Paint.Style.STROKE
                strokeWidth = dotStrokeWidth
            }
            canvas.drawCircle(width * 0.5f, height * 0.5f, brushSize / 2, brushPaint)
        }

        if (!enable) {
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.color = Color.parseColor("#4d000000")
            canvas.drawRect(imageRect, paint)
        }
    }

    /**
     * Reads the styled attributes; dimension defaults come from dp2px, except previewScaleSize,
     * which defaults to a raw 1.
     */
    private fun handleAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.FixImageView
        )
        borderMargin =
            typedArray.getDimension(R.styleable.FixImageView_fixBorderMargin, 0f)
        lineColor = typedArray.getColor(
            R.styleable.FixImageView_fixLineColor,
            Color.parseColor("#FFFFFF")
        )
        brushSize = typedArray.getDimension(
            R.styleable.FixImageView_fixStrokeSize,
            dp2px(25f)
        )
        shadowSize = typedArray.getDimension(
            R.styleable.FixImageView_fixShadowSize,
            dp2px(10f)
        )
        dotStrokeColor =
            typedArray.getColor(R.styleable.FixImageView_fixDotStrokeColor, Color.WHITE)
        dotStrokeWidth = typedArray.getDimension(
            R.styleable.FixImageView_fixDotStrokeWidth,
            dp2px(1f)
        )
        maxBrushSize = typedArray.getDimension(
            R.styleable.FixImageView_fixMaxBrushSize,
            dp2px(24f)
        )
        previewSize = typedArray.getDimension(
            R.styleable.FixImageView_fixPreviewSize,
            dp2px(100f)
        )
        previewScaleSize = typedArray.getDimension(R.styleable.FixImageView_fixPreviewScaleSize, 1f)
        previewHorizontalMargin = typedArray.getDimension(
            R.styleable.FixImageView_fixPreviewHorizontalMargin,
            dp2px(6f)
        )
        previewVerticalMargin = typedArray.getDimension(
            R.styleable.FixImageView_fixPreviewVerticalMargin,
            dp2px(6f)
        )
        previewRadius = typedArray.getDimension(
            R.styleable.FixImageView_fixPreviewRadius,
            dp2px(16f)
        )
        previewBorderColor = typedArray.getColor(
            R.styleable.FixImageView_fixPreviewBorderColor,
            Color.parseColor("#EEEEF0")
        )
        previewBorderWidth = typedArray.getDimension(
            R.styleable.FixImageView_fixPreviewBorderWidth,
            dp2px(2f)
        )
        typedArray.recycle()
    }

    /**
     * showPreviewRight turns true when the finger is within previewSize + brushSize of the
     * top-left magnifier, so the magnifier moves right and does not sit under the finger.
     * Returning true keeps the rest of the gesture coming; with the view disabled or no image
     * loaded, nothing is consumed.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!enable) {
            return false
        }
        sourceBitmap ?: return false
        showPreviewRight =
            event.x <= previewHorizontalMargin + previewSize + brushSize && event.y < previewVerticalMargin + previewSize + brushSize

        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> {
                onDown(event)
            }

            MotionEvent.ACTION_POINTER_DOWN -> {
                onPointerDown(event)
            }

            MotionEvent.ACTION_MOVE -> {
                onMove(event)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                onUp(event)
            }
        }
        return true
    }

    /**
     * Recomputes the stroke width for the current zoom. Only single-finger strokes that entered
     * imageRect become steps. The path and paint are copied so that resetting linePath or resizing
     * linePaint later does not change the recorded step.
     */
    private fun onUp(event: MotionEvent) {
        isTouched = false
        matrixScale = getMatrixScale(imageMatrix)
        linePaint.strokeWidth = brushSize / matrixScale
        if (!isMultiFingerTouched && sourceBitmap != null && paintBitmap != null && isTouchInImage) {
            val pointArr: FloatArray = mapTouchPoints(event.x, event.y)
            linePath.lineTo(pointArr[0], pointArr[1])

            val fixImageStepInfo = FixImageStepInfo(
                type = 0,
                touchPath = Path(linePath),
                paint = Paint(linePaint),
                bitmapCachePath = resultBitmapCachePath,
                resId = resultResourceId,
            )
            paintCanvas?.drawPath(fixImageStepInfo.touchPath, fixImageStepInfo.paint)
            revokeList.add(fixImageStepInfo)
            restoreList.clear()
            actionListener?.onRevokeRestoreChanged(revokeList.isNotEmpty(), restoreList.isNotEmpty())
            hasDrawn = true
        }
        // hasDrawn can still be true from earlier strokes, in which case a repair is requested
        // even when this gesture recorded nothing.
        if (hasDrawn) {
            startRepairImage()
        }

        loadPreviewImage(event)

        invalidate()
        // Clears positions and the path so the next gesture starts from its own ACTION_DOWN.
        lastX = 0f
        lastY = 0f
        downX1 = 0f
        downY1 = 0f
        downX2 = 0f
        downY2 = 0f
        linePath.reset()
    }

    /**
     * Stores the starting spacing, midpoint and positions of pointers 0 and 1 as the fixed
     * reference for pinch moves; a further pointer-down resets this reference.
     */
    private fun onPointerDown(event: MotionEvent) {
        isMultiFingerTouched = true
        if (event.pointerCount > 1) {
            fingerDistance = calculateSpacing(event)
            calculatePoint(fingerCenterPoint, event)

            downX1 = event.getX(0)
            downY1 = event.getY(0)
            downX2 = event.getX(1)
            downY2 = event.getY(1)
        }
        invalidate()
    }

    /**
     * With one finger, adds a quadratic segment whose control point is the previous position and
     * whose end is the midpoint to the current one. For example, (100,100) then (120,110) in
     * bitmap coordinates give quadTo(100,100,110,105). With two fingers, pans and then scales
     * about the starting midpoint; fingers that start 200 apart and are now 300 apart give scale
     * 1.5.
     */
    private fun onMove(event: MotionEvent) {
        if (!isTouchInImage && imageRect.contains(event.x, event.y)) {
            isTouchInImage = true
        }

        if (event.pointerCount <= 1) {
            val p1 = mapTouchPoints(lastX, lastY)
            val p2 = mapTouchPoints(event.x, event.y)
            linePath.quadTo(p1[0], p1[1], (p1[0] + p2[0]) / 2, (p1[1] + p2[1]) / 2)

            lastX = event.x
            lastY = event.y
            loadPreviewImage(event)
        } else {
            imageMatrix.set(cacheMatrix)

            val event0X = event.getX(0)
            val event0Y = event.getY(0)
            val event1X = event.getX(1)
            val event1Y = event.getY(1)

            val distanceX = (event0X - downX1) / 2 + (event1X - downX2) / 2
            val distanceY = (event0Y - downY1) / 2 + (event1Y - downY2) / 2
            imageMatrix.postTranslate(distanceX, distanceY)

            val scale = calculateSpacing(event) / fingerDistance
            imageMatrix.postScale(scale, scale, fingerCenterPoint.x, fingerCenterPoint.y)

            calculateImageRect()
        }
        invalidate()
    }

    /**
     * Snapshots imageMatrix for a possible pinch and starts the path at the finger's bitmap
     * coordinate, so onMove's first segment has a valid previous point.
     */
    private fun onDown(event: MotionEvent) {
        actionListener?.onDown()
        loadPreviewImage(event)
        isTouched = true
        isTouchInImage = false
        isMultiFingerTouched = false
        cacheMatrix.set(imageMatrix)
        val pointArr: FloatArray = mapTouchPoints(event.x, event.y)
        linePath.reset()
        linePath.moveTo(pointArr[0], pointArr[1])
        lastX = event.x
        lastY = event.y
        invalidate()
    }

    /**
     * Centers a capture square on the raw touch and clamps it to the view's screen bounds. For
     * example, with size 200, the view top at 300 and rawY 320, top becomes 300 instead of 220 and
     * bottom becomes 500.
     */
    private fun limitViewShotRect(event: MotionEvent) {
        val size = (previewSize / previewScaleSize).toInt()
        var left = (event.rawX - size / 2).toInt()
        var top = (event.rawY - size / 2).toInt()
        if (left < locationArray[0]) {
            left = locationArray[0]
        }
        if (top < locationArray[1]) {
            top = locationArray[1]
        }
        var right = left + size
        var bottom = top + size
        if (right > locationArray[0] + width) {
            right = locationArray[0] + width
            left = right - size
        }
        if (bottom > locationArray[1] + height) {
            bottom = locationArray[1] + height
            top = bottom - size
        }
        viewShotRect.set(left, top, right, bottom)
    }

    /**
     * Requires the context to be an Activity. On API 26 and later, with a decor view present, the
     * window's pixels are copied asynchronously into the reused viewShot, which is first filled
     * with white. Otherwise the view draws itself into a bitmap.
     */
    private fun loadPreviewImage(event: MotionEvent) {
        val window: Window = (context as Activity).window
        viewShot.eraseColor(Color.WHITE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && window.peekDecorView() != null) {
            limitViewShotRect(event)
            try {
                PixelCopy.request(
                    window,
                    viewShotRect,
                    viewShot,
                    PixelCopy.OnPixelCopyFinishedListener { result ->
                        if (result == PixelCopy.SUCCESS) {
                            previewBitmap = viewShot
                            invalidate()
                        }
                    },
                    viewShotHandler
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else {
            loadPreviewImage1(event)
        }
    }

    /**
     * Renders the whole view into a new white bitmap and crops a square around the touch, clamped
     * to the edges. For example, with width 1080 and size 200, x = 1050 gives 950, which is
     * clamped to 880.
     */
    private fun loadPreviewImage1(event: MotionEvent) {
        scope.launch {
            val parentBitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            parentBitmap.eraseColor(Color.WHITE)
            draw(Canvas(parentBitmap))
            val pointArr = floatArrayOf(
                event.x,
                event.y
            )
            val brushSize = previewSize / previewScaleSize
            var x = pointArr[0] - brushSize / 2
            if (x < 0) {
                x = 0f
            }
            if (x > parentBitmap.width - brushSize) {
                x = parentBitmap.width - brushSize
            }
            var y = pointArr[1] - brushSize / 2
            if (y < 0) {
                y = 0f
            }
            if (y > parentBitmap.height - brushSize) {
                y = parentBitmap.height - brushSize
            }
            previewBitmap =
                Bitmap.createBitmap(parentBitmap, x.toInt(), y.toInt(), brushSize.toInt(), brushSize.toInt())
            invalidate()
        }
    }

    /**
     * Inverts imageMatrix to turn view coordinates into bitmap coordinates, the space that
     * linePath and the mask use.
     */
    private fun mapTouchPoints(x: Float, y: Float): FloatArray {
        tempMatrix.reset()
        imageMatrix.invert(tempMatrix)
        val dstArr = floatArrayOf(x, y)
        tempMatrix.mapPoints(dstArr)
        return dstArr
    }

    /**
     * Caches the bitmap off the main thread. On success it becomes the current path and id that
     * the next recorded step stores, and the redo stack is cleared; if caching returns null, the
     * previous values stay.
     */
    private fun saveImageInRevoke(bitmap: Bitmap, resId: String) {
        scope.launch {
            val cachePath = withContext(Dispatchers.IO) {
                BitmapCacheHelper.get().cacheBitmap(bitmap, isJpg = isJpgImage)
            }
            cachePath ?: return@launch

            resultBitmapCachePath = cachePath
            resultResourceId = resId
            restoreList.clear()
            actionListener?.onRevokeRestoreChanged(revokeList.isNotEmpty(), restoreList.isNotEmpty())
        }
    }

    fun setFixImageActionListener(listener: FixImageActionListener) {
        this.actionListener = listener
    }

    /**
     * Sets the size as a fraction of maxBrushSize with a floor of dp2px(3). At density 3,
     * maxBrushSize 72.5 and percent 0.5 give 36.25, while percent 0.02 gives 1.45, which is raised
     * to 9.5.
     */
    fun setBrushSizePercent(percent: Float, showBrush: Boolean) {
        this.showBrush = showBrush
        var newBrushSize = maxBrushSize * percent
        if (newBrushSize < dp2px(3f)) {
            newBrushSize = dp2px(3f)
        }
        this.brushSize = newBrushSize
        linePaint.strokeWidth = brushSize / matrixScale
        invalidate()
    }

    /**
     * Fits the bitmap centered within the view minus borderMargin, so it needs the view's laid-out
     * size. For example, a 1080x1920 view and a 2000x1000 bitmap give width 1080, height 540,
     * scale 0.54 and offset (0,690); scaling about the offset keeps the top-left corner there.
     */
    private fun setSourceBitmap(bitmap: Bitmap) {
        sourceBitmap = bitmap
        val emptyRatio = width * 1f / height
        val imgRatio = bitmap.width * 1f / bitmap.height
        val width: Float
        val height: Float
        val scale: Float
        if (imgRatio > emptyRatio) {
            width = this.width - borderMargin * 2
            height = width * bitmap.height / bitmap.width
            scale = width / bitmap.width
        } else {
            height = this.height - borderMargin * 2
            width = height * bitmap.width / bitmap.height
            scale = height / bitmap.height
        }
        matrixScale = scale
        val translateX = (this.width - width) * 0.5f
        val translateY = (this.height - height) * 0.5f
        imageMatrix.reset()
        imageMatrix.postTranslate(translateX, translateY)
        imageMatrix.postScale(scale, scale, translateX, translateY)
        cacheMatrix.set(imageMatrix)

        linePaint.strokeWidth = brushSize / matrixScale

        calculateImageRect()
        invalidate()
    }

    /**
     * Order matters: the matrix comes first, then a mask matching the bitmap, an empty undo stack
     * and the source as the baseline result, cached with an empty id. The screen location and the
     * magnifier paths need layout.
     */
    internal fun setupImage(bitmap: Bitmap) {
        setSourceBitmap(bitmap)
        createPaintBitmap(bitmap.width, bitmap.height)
        revokeList.clear()
        resultBitmap = bitmap
        saveImageInRevoke(resultBitmap!!, "")
        getLocationOnScreen(locationArray)
        calculatePreviewPath()
    }

    /**
     * Detects PNG before decoding off the main thread. onComplete runs even when decoding returns
     * null, and post delays setup until the view has a size.
     */
    fun setImageUri(imageUri: Uri, onComplete: () -> Unit) {
        isJpgImage = !BitmapUtils.isPngUri(context, imageUri)

        scope.launch {
            val mBitmap = withContext(Dispatchers.IO) {
                BitmapUtils.createLimitSizeBitmap(imageUri)
            }
            onComplete()
            mBitmap ?: return@launch
            post {
                setupImage(bitmap = mBitmap)
            }
        }
    }

    fun showCompareImage(showCompare: Boolean) {
        this.showCompare = showCompare
        invalidate()
    }

    /**
     * Sends the current base image, its id and the mask to the listener; it needs an image to be
     * loaded, because the base bitmap and the mask are unwrapped with !!.
     */
    fun startRepairImage() {
        val mResultBitmap = resultBitmap ?: sourceBitmap
        actionListener?.onFixImage(mResultBitmap!!, resultResourceId, paintBitmap!!)
    }

    /**
     * Re-applies the newest undone step. A type-1 step empties the mask and clears hasDrawn, and
     * any other type sets hasDrawn. The step's cached result is reloaded and its stroke is
     * repainted into the mask before it returns to the undo stack.
     */
    fun restore() {
        if (restoreList.isEmpty()) return
        val fixImageStepInfo = restoreList.removeLast()
        scope.launch {
            if (fixImageStepInfo.type == 1) {
                hasDrawn = false
                paintBitmap?.eraseColor(Color.TRANSPARENT)
            } else {
                hasDrawn = true
            }
            resultBitmapCachePath = fixImageStepInfo.bitmapCachePath
            resultResourceId = fixImageStepInfo.resId
            resultBitmap =
                BitmapCacheHelper.get().getCachedBitmap(resultBitmapCachePath)
            paintCanvas?.drawPath(fixImageStepInfo.touchPath, fixImageStepInfo.paint)

            revokeList.add(fixImageStepInfo)
            invalidate()
            actionListener?.onRevokeRestoreChanged(revokeList.isNotEmpty(), restoreList.isNotEmpty())
        }
    }

    /**
     * Empties the mask and reloads a result: the previous step's cache for a type-1 step that has
     * earlier steps, otherwise the popped step's own cache. Strokes from the last remaining type-1
     * step onward (or all of them) are then repainted, and hasDrawn reflects whether any were.
     */
    fun revoke() {
        if (revokeList.isEmpty()) return

        val fixImageStepInfo = revokeList.removeLast()
        scope.launch {
            linePath.reset()
            paintBitmap?.eraseColor(Color.TRANSPARENT)
            resultBitmapCachePath =
                if (fixImageStepInfo.type == 1 && revokeList.isNotEmpty()) {
                    revokeList.last().bitmapCachePath
                } else {
                    fixImageStepInfo.bitmapCachePath
                }
            resultResourceId =
                if (fixImageStepInfo.type == 1 && revokeList.isNotEmpty()) {
                    revokeList.last().resId
                } else {
                    fixImageStepInfo.resId
                }
            resultBitmap =
                BitmapCacheHelper.get().getCachedBitmap(resultBitmapCachePath)

            val lastImageStepInfo =
                revokeList.lastOrNull { stepInfo -> stepInfo.type == 1 }
            val newRevokeList = if (lastImageStepInfo != null) {
                revokeList.subList(revokeList.indexOf(lastImageStepInfo), revokeList.size)
            } else {
                revokeList
            }
            newRevokeList.forEach {
                paintCanvas?.drawPath(it.touchPath, it.paint)
            }
            hasDrawn = newRevokeList.size >= 1
            restoreList.add(fixImageStepInfo)
            invalidate()
            actionListener?.onRevokeRestoreChanged(revokeList.isNotEmpty(), restoreList.isNotEmpty())
        }
    }

    /**
     * Rotates 90° counter-clockwise about the current center of imageRect; imageRect itself is not
     * recomputed here.
     */
    fun rotateLeft() {
        imageMatrix.postTranslate(-imageRect.centerX(), -imageRect.centerY())
        imageMatrix.postRotate(-90f)
        angle -= 90
        imageMatrix.postTranslate(imageRect.centerX(), imageRect.centerY())
        invalidate()
    }

    /**
     * Accepts a repaired image: the mask that produced it is cleared, and the image is cached so
     * later steps can undo back to it.
     */
    fun updateFixedImage(bitmap: Bitmap, resId: String) {
        resultBitmap = bitmap
        clearPath()
        invalidate()
        saveImageInRevoke(resultBitmap!!, resId)
    }

    /**
     * Saves the result (or the source) with a timestamped name off the main thread; onSuccess runs
     * only when a Uri comes back.
     */
    fun saveRetouchImage(isJpg: Boolean, onSuccess: () -> Unit) {
        scope.launch {
            val path: Uri? = withContext(Dispatchers.IO) {
                val bitmap = resultBitmap ?: sourceBitmap
                bitmap ?: return@withContext null
                val fileType = if (isJpg) ".jpg" else ".png"
                val fileName = "PicWish_${System.currentTimeMillis()}${fileType}"
                BitmapUtils.saveBitmapToLocal(
                    context,
                    bitmap,
                    fileName,
                    isJpg = isJpg
                )
            }
            path ?: return@launch
            Logger.d("Save retouch image success: $path")
            onSuccess()
        }
    }

    /**
     * Runs on the calling thread: it rotates the result (or the source) by angle and writes it to
     * a temp file. It returns the file path, or null when there is no bitmap or no file can be
     * created.
     */
    fun saveRetouchImage(isJpg: Boolean, scale: Boolean): String? {
        val bitmap = resultBitmap ?: sourceBitmap ?: return null
        val destinationFile = createImageFile(false, "temp_crop") ?: return null
        val bp = bitmap.rotate(angle.toFloat())
        BitmapUtil.saveBitmap(bp, destinationFile.absolutePath)
        return destinationFile.absolutePath
    }
}
