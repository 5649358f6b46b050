/*
 * Places one cutout layer on a parent view and draws it there. The layer's placement lives in
 * imageMatrix, which maps the layer's local space (its bitmap, or the layer box for text) to view
 * pixels. Each geometric change ends in calRectPath, which maps the center and four corners
 * through imageMatrix and rebuilds rectPath. rectPath is then used for clipping, the border and
 * touch tests; calRectPath also refreshes the icon positions and the shadow matrix. cacheMatrix
 * and resizeMatrix are snapshots, so animations and resize transforms are replayed from a fixed
 * start rather than compounding. Shadow bitmaps are built in coroutines from the parent's scope
 * and shown after an invalidate.
 */
package com.melvovan.lightpdf.cutout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.view.animation.AccelerateDecelerateInterpolator

import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap

import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.cutout.mode.BitmapCacheHelper
import com.melvovan.lightpdf.cutout.mode.CutoutLayer
import com.melvovan.lightpdf.cutout.mode.LayerRecord
import com.melvovan.lightpdf.cutout.util.CommonUtils
import com.melvovan.lightpdf.cutout.util.CutoutUtils
import com.pelnemex.common.getScreenWidth

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds one CutoutLayer and the state that positions it inside showRect. showRect is the caller's
 * RectF instance: transformLayer, transformSize and updateCutoutLayer overwrite it in place with
 * set, so the caller sees those changes too.
 */
class LayerView(
    private val parentView: AbstractCutoutView,
    var layer: CutoutLayer,
    private val showRect: RectF
) {
    /**
     * Layer outline in view pixels. Background, watermark and text layers get a sharp
     * quadrilateral; any other type gets corners rounded by borderRadius.
     */
    private val rectPath = Path()
    private val tempRect = Rect()
    private val tempRectF = RectF()
    /**
     * Layer center captured by stageResizeMatrix and handed out by getTempCenterPoint; it is not
     * updated by later moves.
     */
    private val tempPoint = PointF()
    private val pathRegion = Region()
    /**
     * Layer center in view pixels, written only by calRectPath. It is the pivot for rotate, both
     * flips, the start animation, replaceLayer recentering and the replace hint.
     */
    val centerPoint = PointF()
    /**
     * Target rectangle from calculateTransformScale. transformLayer reads it when
     * transformOnTouchUp is true.
     */
    private val transformRectF = RectF()
    /**
     * Center saved by stageImageMatrixScale. transformLayer measures its translation from this
     * point.
     */
    private val stageCenterPoint = PointF()
    /**
     * First point of the rounded outline, kept so the final corner curve can end exactly where the
     * path began.
     */
    private val borderStartPoint = PointF()
    private val pathArray = FloatArray(2)
    private val tempMatrix = Matrix()
    /**
     * Current placement of the layer. It is the matrix actually used for drawing, hit testing and
     * LayerRecord export.
     */
    private val imageMatrix = Matrix()
    /**
     * Snapshot of imageMatrix. startAnim and transformLayer restart from it on every step so their
     * factors do not multiply together.
     */
    private val cacheMatrix = Matrix()
    /**
     * Snapshot taken by stageResizeMatrix; transformSize starts from it for ordinary layers.
     */
    private val resizeMatrix = Matrix()
    private var textMargin = 4.dp2px()
    /**
     * After mapBitmapPoints it holds ten floats: the center, then the corners left-top, right-top,
     * right-bottom and left-bottom as x,y pairs. getMatrixScale also writes matrix values into
     * indices 0 to 8, so read mapped points before any scale query.
     */
    private val tempFloatArray = FloatArray(10)
    /**
     * Copy of the mapped points taken at the end of calRectPath. Indices 2-3, 4-5 and 6-7 are the
     * left-top, right-top and right-bottom corners where the three text icons are drawn and
     * hit-tested.
     */
    private val iconPosArray = FloatArray(10)
    private var borderRadius = 6.dp2px()
    /**
     * Set by showBorder() and reset(); it draws the solid border and is written into LayerRecord.
     */
    private var showBorder = false
        private set
    /**
     * True from the animator's start callback to its end callback; startAnim does nothing while it
     * is set.
     */
    var isAnimating: Boolean = false
        private set
    var stageScale: Float = 1.0f
        private set
    /**
     * Scale captured by stageImageMatrixScale; transformLayer interpolates from this value toward
     * transformScale.
     */
    private var stageImageScale: Float = 1.0f
    /**
     * Pending flip flags. The flip methods toggle them and adjustLayerRotateFlipInfo undoes and
     * clears them.
     */
    private var isFlipHorizontal = false
    private var isFlipVertical = false
    /**
     * Sum of all rotate() arguments since the last adjustLayerRotateFlipInfo, which rotates back
     * by this amount.
     */
    private var rotateDegree = 0.0f
    /**
     * Target scale computed by calculateTransformScale for cutout layers; it stays 1 until then.
     */
    private var transformScale = 1.0f
    private val tempPath = Path()
    private val pathMeasure = PathMeasure()
    /**
     * Reused matrix objects for the color filter. They are reset or overwritten on each rebuild in
     * setupColorFilters.
     */
    private val mixColorMatrix by lazy { ColorMatrix() }
    private val brightnessColorMatrix by lazy { ColorMatrix() }
    private val saturationColorMatrix by lazy { ColorMatrix() }
    /**
     * Places shadowBitmap in view pixels; rebuilt from scratch by calculateShadowMatrix.
     */
    private val shadowMatrix = Matrix()
    private val iconTouchPadding = 6.dp2px().toFloat()
    /**
     * Blurred shadow actually drawn. shadowColorBitmap keeps the unblurred source so
     * updateShadowBlur can blur it again.
     */
    private var shadowBitmap: Bitmap? = null
    private var shadowColorBitmap: Bitmap? = null
    /**
     * Measured size of replaceText. Zero means it has not been measured yet, and drawReplaceInfo
     * measures it on first use.
     */
    private var replaceTextWidth: Int = 0
    private var replaceTextHeight: Int = 0
    private val replaceBitmap by lazy {
        BitmapFactory.decodeResource(
            parentView.context.resources,
            R.drawable.lightpdf__id_tips_bank_card
        )
    }

    /**
     * Corner icons for text layers. If the drawable cannot be loaded this is null, the icon is not
     * drawn and its hit test returns false.
     */
    private val textDeleteBitmap by lazy {
        AppCompatResources.getDrawable(
            parentView.context,
            R.drawable.lightpdf__id_tips_bank_card
        )?.toBitmap()
    }
    private val textEditBitmap by lazy {
        AppCompatResources.getDrawable(
            parentView.context,
            R.drawable.lightpdf__id_tips_bank_card
        )?.toBitmap()
    }
    private val textScaleBitmap by lazy {
        AppCompatResources.getDrawable(
            parentView.context,
            R.drawable.lightpdf__id_tips_bank_card
        )?.toBitmap()
    }
    /**
     * Last filter built by setupColorFilters; a new instance is created on each rebuild.
     */
    private var colorMatrixColorFilter: ColorMatrixColorFilter? = null
    private val replaceText by lazy {
        parentView.context.getString(R.string.lightpdf__crop_replace)
    }
    /**
     * Dash and gap of 5dp each, used only for the border of text layers.
     */
    private val dashPathEffect by lazy {
        DashPathEffect(floatArrayOf(5.dp2px().toFloat(), 5.dp2px().toFloat()), 0F)
    }
    private val imagePaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    }
    /**
     * Its alpha is overwritten by createShadow and updateShadowOpacity, and createShadow also
     * replaces its color filter.
     */
    private val shadowPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            alpha = (255 * (0.5f * 1.0f / 100)).toInt()
        }
    }
    /**
     * A 4dp stroke in the primary color. onDraw draws it while clipped to rectPath.
     */
    private val borderPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.STROKE
            isFilterBitmap = true
            color = ContextCompat.getColor(parentView.context, R.color.color_primary)
            strokeWidth = 4.dp2px().toFloat()
        }
    }
    /**
     * Draws the replace label in drawReplaceInfo, which also uses its metrics to center that
     * label.
     */
    private val templateInfoPaint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            style = Paint.Style.FILL
            color = Color.parseColor("#914AFB")
            textSize = 14F.dp2px().toFloat()
        }
    }
    /**
     * Its color is set from textInfo on every drawContent call.
     */
    private val textPaint by lazy {
        Paint(
            Paint.ANTI_ALIAS_FLAG
        )
    }

    /**
     * Called by replaceLayer so the replacement starts unmirrored and unrotated. Each pending flip
     * is undone by turning to the layer's own axis, mirroring about centerPoint and turning back,
     * and then its flag is cleared. The summed rotation is then reversed; for example,
     * rotateDegree 30 becomes postRotate(-30) about centerPoint.
     */
    private fun adjustLayerRotateFlipInfo() {
        if (isFlipHorizontal) {
            val rotate = getRotateDegree()
            imageMatrix.postRotate(rotate, centerPoint.x, centerPoint.y)
            imageMatrix.postScale(-1.0f, 1.0f, centerPoint.x, centerPoint.y)
            imageMatrix.postRotate(-rotate, centerPoint.x, centerPoint.y)
            isFlipHorizontal = false
        }
        if (isFlipVertical) {
            val rotate = getRotateDegree()
            imageMatrix.postRotate(-rotate, centerPoint.x, centerPoint.y)
            imageMatrix.postScale(1.0f, -1.0f, centerPoint.x, centerPoint.y)
            imageMatrix.postRotate(rotate, centerPoint.x, centerPoint.y)
            isFlipVertical = false
        }
        if (rotateDegree != 0.0f) {
            imageMatrix.postRotate(-rotateDegree, centerPoint.x, centerPoint.y)
            rotateDegree = 0.0f
        }
    }

    /**
     * Fits the bitmap's aspect ratio into a square whose side is 80% of showRect's shorter side,
     * centered in showRect. Example: showRect 1000x600 and bitmap 400x200 give a size of 480 and a
     * 480x240 rectangle centered on showRect's center.
     */
    private fun buildCenterRect(showRect: RectF): RectF {
        val size = 0.8f * min(showRect.height(), showRect.width())
        val f2: Float
        val f3: Float
        // The longer bitmap side takes the full size. A square bitmap goes through the else branch
        // and gets size by size.
        if (layer.layerBitmap.width > layer.layerBitmap.height) {
            f2 = size
            f3 = layer.layerBitmap.height * f2 / layer.layerBitmap.width
        } else {
            f3 = size
            f2 = layer.layerBitmap.width * f3 / layer.layerBitmap.height
        }
        val halfWidth = f2 / 2F
        val halfHeight = f3 / 2F
        return RectF(
            showRect.centerX() - halfWidth,
            showRect.centerY() - halfHeight,
            showRect.centerX() + halfWidth,
            showRect.centerY() + halfHeight
        )
    }

    /**
     * Maps the layer's rectangle from source image pixels into showRect. A source with a side over
     * 2048 is treated as downscaled so that its longer side is 2048, using integer division.
     */
    private fun buildOriginRect(cutSize: CutSize, showRect: RectF): RectF {
        val refSize = 2048
        val bigImage = cutSize.let { it.width > refSize || it.height > refSize }
        val r = if (bigImage) {
            if (cutSize.width > cutSize.height) {
                val newWidth = refSize
                val newHeight = refSize * cutSize.height / cutSize.width
                Pair(newWidth, newHeight)
            } else {
                val newHeight = refSize
                val newWidth = refSize * cutSize.width / cutSize.height
                Pair(newWidth, newHeight)
            }
        } else {
            Pair(cutSize.width, cutSize.height)
        }

        // Example: cutSize 4096x3072 becomes r = (2048, 1536). With showRect 1024 wide,
        // xScaleRatio is 0.5, so layerX 100 lands 50 px right of showRect.left.
        val xScaleRatio = showRect.width() * 1.0f / r.first
        val yScaleRatio = showRect.height() * 1.0f / r.second
        val left = (showRect.left + layer.layerX * xScaleRatio)
        val top = (showRect.top + layer.layerY * yScaleRatio)
        val right = left + layer.layerWidth * xScaleRatio
        val bottom = top + layer.layerHeight * yScaleRatio

        return RectF(left, top, right, bottom)
    }

    /**
     * Returns the uniform scale that fits the layer's own size into resultRect. If the rect is
     * relatively wider than the layer, height decides; otherwise width does. Example: a 300x100
     * rect (ratio 3) and a 200x200 layer (ratio 1) give 100 / 200 = 0.5.
     */
    private fun calculateLayerScale(resultRect: RectF): Float {
        val scaleWidth: Float
        val scaleHeight: Float
        val layerXyRatio = resultRect.width() * 1.0f / resultRect.height()
        val layerWHRatio = layer.layerWidth * 1.0f / layer.layerHeight
        if (layerXyRatio > layerWHRatio) {
            scaleWidth = resultRect.height() * 1.0f
            scaleHeight = layer.layerHeight.toFloat()
        } else {
            scaleWidth = resultRect.width() * 1.0f
            scaleHeight = layer.layerWidth.toFloat()
        }
        return scaleWidth / scaleHeight
    }

    /**
     * 计算新的仿射变换矩阵
     */
    private fun calculateShadowMatrix() {
        // Without shadow parameters, or before a shadow bitmap exists, shadowMatrix is left as it
        // was.
        layer.shadowParams ?: return
        shadowBitmap?.also { bitmap ->
            shadowMatrix.reset()

            // Overwrites tempFloatArray indices 0 to 8 through getMatrixScale. calRectPath calls
            // this method only after copying the mapped points into iconPosArray.
            val currentScale = getMatrixScale()

            val contentWidth = layer.layerBitmap.width * currentScale
            val contentHeight = layer.layerBitmap.height * currentScale
            // One factor on both axes, so the shadow bitmap's width less 50 px matches the
            // displayed content width.
            val shadowContentScaleX = contentWidth / (bitmap.width - 50)
            shadowMatrix.postScale(shadowContentScaleX, shadowContentScaleX)

            val contentCenterPoint = getCenterPoint(
                imageMatrix,
                layer.layerBitmap,
            )
            // Both centers are computed after scaling, so the translation below puts the shadow's
            // center on the content's center.
            val shadowCenterPoint = getCenterPoint(
                shadowMatrix,
                bitmap
            )

            var offsetX: Float
            var offsetY: Float
            val cutSize = parentView.getInitCutSize()
            // With an initial clip rect and cut size, offsets are in units of the screen width
            // less 16dp, divided over 2000. For example, a globalOffsetScale of 0.5 turns offsetX
            // 100 into 50 px. Otherwise the offsets are bitmap pixels times the current display
            // scale.
            if (parentView.getInitClipRect() != null && cutSize != null) {
                val globalOffsetScale =
                    (getScreenWidth() - 16.dp2px()) * 1.0f / 2000
                offsetX = layer.shadowParams!!.offsetX * globalOffsetScale
                offsetY = layer.shadowParams!!.offsetY * globalOffsetScale
            } else {
                offsetX = layer.shadowParams!!.offsetX * contentWidth / layer.layerBitmap.width
                offsetY = layer.shadowParams!!.offsetY * contentHeight / layer.layerBitmap.height
            }

            shadowMatrix.postTranslate(
                contentCenterPoint.x - shadowCenterPoint.x + offsetX,
                contentCenterPoint.y - shadowCenterPoint.y + offsetY,
            )

            // getRotateDegree reads atan2(MSKEW_X, MSCALE_X), which for a postRotate(θ) matrix
            // yields -θ. postRotate(-rotate) therefore turns the shadow by the same θ as the
            // content, about the content's center.
            val rotate = getRotateDegree()
            val translatePoint = getCenterPoint(
                imageMatrix,
                layer.layerBitmap,
            )
            shadowMatrix.postRotate(-rotate, translatePoint.x, translatePoint.y)
            // The angle read back from a mirrored matrix already holds the extra half turn, so
            // exactly one flip flag mirrors the shadow vertically; both flips are a plain rotation.
            if (layer.shadowParams!!.isFlipHorizontal != layer.shadowParams!!.isFlipVertical) {
                shadowMatrix.postScale(1.0f, -1.0f, translatePoint.x, translatePoint.y)
            }
        }
    }

    private var blurJob: Job? = null
    private fun createShadow() {
        // Rebuilds the whole shadow from the cached source bitmap. Alpha is set first; for
        // example, opacity 50 gives 255 * 0.5 = 127. With no hash, or no cached bitmap for it, the
        // current shadowBitmap is kept.
        val shadowParams = layer.shadowParams ?: return
        shadowPaint.alpha = (255 * (shadowParams.opacity / 100)).toInt()
        if (shadowParams.shadowBitmapHash.isNullOrEmpty()) {
            return
        }
        BitmapCacheHelper.get()
            .getCachedBitmap(shadowParams.shadowBitmapHash)?.also { bitmap ->
                shadowJob?.cancel()
                shadowJob = parentView.coroutineScope().launch {
                    val shadow =
                        CutoutUtils.createOutShadow(
                            (shadowParams.blur / 2).toInt(),
                            bitmap
                        )
                    shadowBitmap = shadow.alphaBitmap
                    shadowColorBitmap = shadow.colorBitmap
                    shadowPaint.colorFilter = ColorMatrixColorFilter(
                        Filter().apply {
                            colorHex = shadowParams.color
                        }.getColorMatrix()
                    )
                    // The matrix update and invalidate run on Dispatchers.Main after both bitmaps
                    // are stored.
                    withContext(Dispatchers.Main) {
                        calculateShadowMatrix()
                        parentView.invalidate()
                    }
                }
            }
    }

    private var shadowJob: Job? = null

    /**
     * For text layers, the canvas matrix is replaced (not concatenated) by imageMatrix, so
     * drawText works in layer box units. The previous canvas matrix is saved in tempMatrix and put
     * back afterwards. The text is centered horizontally, and its baseline is offset by -(descent
     * + ascent) / 2 from the box middle so the glyphs are centered vertically. A text layer with
     * null textInfo falls through and draws its bitmap.
     */
    private fun drawContent(canvas: Canvas) {
        (layer.textInfo)?.also { textInfo ->
            if (layer.layerType == "text") {
                canvas.save()
                tempMatrix.reset()
                canvas.getMatrix(tempMatrix)
                canvas.setMatrix(imageMatrix)
                textPaint.color = textInfo.textColor
                val textWidth = textPaint.measureText(textInfo.text)
                canvas.drawText(
                    textInfo.text,
                    (layer.layerWidth - textWidth) / 2,
                    layer.layerHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2,
                    textPaint
                )
                canvas.setMatrix(tempMatrix)
                canvas.restore()
                return
            }
        }
        canvas.drawBitmap(layer.layerBitmap, imageMatrix, imagePaint)
    }

    /**
     * Stacks the replace icon above the label as one block centered on centerPoint. Example: icon
     * height 60, margin 12 and text height 40 give a total of 112. The icon's top is at center -
     * 56, and the label is centered in the 40 px slot that ends at center + 56.
     */
    private fun drawReplaceInfo(canvas: Canvas) {
        if (replaceTextHeight == 0 || replaceTextWidth == 0) {
            templateInfoPaint.getTextBounds(replaceText, 0, replaceText.length, tempRect)
            replaceTextHeight = tempRect.height()
            replaceTextWidth = tempRect.width()
        }
        val totalHeight = replaceBitmap.height + textMargin + replaceTextHeight
        canvas.drawBitmap(
            replaceBitmap,
            centerPoint.x - replaceBitmap.width / 2,
            centerPoint.y - totalHeight * 0.5f,
            imagePaint
        )
        canvas.drawText(
            replaceText,
            centerPoint.x - replaceTextWidth / 2,
            centerPoint.y + totalHeight * 0.5f - replaceTextHeight / 2 - (templateInfoPaint.descent() + templateInfoPaint.ascent()) / 2,
            templateInfoPaint,
        )
    }

    /**
     * Draws the shadow only when it is enabled, at least one of offset, blur or opacity is
     * non-zero, and the asynchronous build has produced shadowBitmap.
     */
    private fun drawShadow(canvas: Canvas) {
        layer.shadowParams?.also { shadowParams ->
            if (shadowParams.enabled && (shadowParams.offsetX != 0f || shadowParams.offsetY != 0f || shadowParams.blur != 0f || shadowParams.opacity != 0f)) {
                shadowBitmap?.also {
                    canvas.drawBitmap(it, shadowMatrix, shadowPaint)
                }
            }
        }
    }

    /**
     * Draws the text icons centered on their corners, only for the top layer. The right-top icon
     * is hidden while the text is in edit mode.
     */
    private fun drawTextEditBitmap(canvas: Canvas, onlyTopLayer: Boolean) {
        if (layer.layerType != "text" || layer.textInfo == null) {
            return
        }
        if (onlyTopLayer) {
            textDeleteBitmap?.also {
                canvas.drawBitmap(
                    it,
                    iconPosArray[2] - it.width / 2,
                    iconPosArray[3] - it.height / 2,
                    imagePaint
                )
            }

            if (layer.textInfo != null && !layer.textInfo!!.isEditMode) {
                textEditBitmap?.also {
                    canvas.drawBitmap(
                        it,
                        iconPosArray[4] - it.width / 2,
                        iconPosArray[5] - it.height / 2,
                        imagePaint
                    )
                }
            }

            textScaleBitmap?.also {
                canvas.drawBitmap(
                    it,
                    iconPosArray[6] - it.width / 2,
                    iconPosArray[7] - it.height / 2,
                    imagePaint
                )
            }
        }
    }

    /**
     * Reads the angle of cacheMatrix the same way getRotateDegree reads imageMatrix.
     */
    private fun getCachedRotateDegree(): Float {
        val tempMatrixF = FloatArray(9)
        cacheMatrix.getValues(tempMatrixF)
        return (atan2(tempMatrixF[1], tempMatrixF[0]) * (180 / PI)).toFloat()
    }

    /**
     * Returns the length of the matrix's first column, which is the uniform scale whatever the
     * rotation or mirroring. Example: postScale(2) then postRotate(90) gives values[0] = 0 and
     * values[3] = 2, so the result is 2.
     */
    private fun getMatrixScale(): Float {
        imageMatrix.getValues(tempFloatArray)
        val scaleX = tempFloatArray[0]
        val skewY = tempFloatArray[3]
        return sqrt(scaleX * scaleX + skewY * skewY)
    }

    /**
     * Returns atan2(MSKEW_X, MSCALE_X) in degrees, which is -30 after postRotate(30). After a
     * mirror the reading also includes a half turn, as the shadow code notes.
     */
    private fun getRotateDegree(): Float {
        val tempMatrixF = FloatArray(9)
        imageMatrix.getValues(tempMatrixF)
        return (atan2(tempMatrixF[1], tempMatrixF[0]) * (180 / PI)).toFloat()
    }

    /**
     * Chooses the start rectangle by layer type. Background and replaceable layers map their
     * stored position into showRect; background uses its bitmap size as the reference, replaceable
     * layers use cutSize. Watermarks are pinned bottom-right at bitmap size with 8dp and 4dp
     * insets. Text is centered. Any other layer uses buildOriginRect when fitXY is set, and
     * buildCenterRect otherwise.
     */
    private fun initialLayerRect(cutSize: CutSize): RectF {
        if (layer.layerType == "background" || layer.canReplace) {
            val mixXScaleRatio =
                showRect.width() * 1.0f / if (layer.layerType == "background") layer.layerBitmap.width else cutSize.width
            val mixYScaleRatio =
                showRect.height() * 1.0f / if (layer.layerType == "background") layer.layerBitmap.height else cutSize.height
            val left = showRect.left + layer.layerX * mixXScaleRatio
            val top = showRect.top + layer.layerY * mixYScaleRatio
            val right = left + layer.layerWidth * mixXScaleRatio
            val bottom = top + layer.layerHeight * mixYScaleRatio
            return RectF(left, top, right, bottom)
        }

        if (layer.layerType == "watermark") {
            val watermarkX = showRect.right - layer.layerBitmap.width - 8.dp2px()
            val watermarkY = showRect.bottom - layer.layerBitmap.height - 4.dp2px()
            return RectF(
                watermarkX,
                watermarkY,
                watermarkX + layer.layerBitmap.width,
                watermarkY + layer.layerBitmap.height,
            )
        }

        if (layer.layerType == "text") {
            val left = showRect.centerX() - layer.layerWidth / 2
            val top = showRect.centerY() - layer.layerHeight / 2
            return RectF(
                left.toFloat(),
                top.toFloat(),
                left + layer.layerWidth.toFloat(),
                top + layer.layerHeight.toFloat(),
            )
        }

        return if (layer.fitXY) {
            buildOriginRect(cutSize, showRect)
        } else {
            buildCenterRect(showRect)
        }
    }

    private fun isInTextLeftTop(touchX: Float, touchY: Float): Boolean {
        if (layer.layerType != "text") {
            return false
        }
        val diffX = touchX - iconPosArray[2]
        val diffY = touchY - iconPosArray[3]
        return textDeleteBitmap?.let { sq(it.width / 2 + iconTouchPadding) >= diffX * diffX + diffY * diffY } == true
    }

    private fun isInTextRightBottom(touchX: Float, touchY: Float): Boolean {
        if (layer.layerType != "text") {
            return false
        }
        val diffX = touchX - iconPosArray[6]
        val diffY = touchY - iconPosArray[7]
        return textScaleBitmap?.let {
            sq(it.width / 2 + iconTouchPadding) >= diffX * diffX + diffY * diffY
        } == true
    }

    private fun isInTextRightTop(touchX: Float, touchY: Float): Boolean {
        if (layer.layerType != "text") {
            return false
        }
        val diffX = touchX - iconPosArray[4]
        val diffY = touchY - iconPosArray[5]
        return textEditBitmap?.let { sq(it.width / 2 + iconTouchPadding) >= diffX * diffX + diffY * diffY } == true
    }

    /**
     * Text layers map their layer box because their drawing is defined in layerWidth by
     * layerHeight units. Every other layer maps its bitmap's pixel bounds.
     */
    private fun mapBitmapPoints() {
        if (layer.layerType == "text") {
            tempFloatArray[0] = layer.layerWidth * 0.5f
            tempFloatArray[1] = layer.layerHeight * 0.5f
            tempFloatArray[2] = 0f
            tempFloatArray[3] = 0f
            tempFloatArray[4] = layer.layerWidth.toFloat()
            tempFloatArray[5] = 0f
            tempFloatArray[6] = layer.layerWidth.toFloat()
            tempFloatArray[7] = layer.layerHeight.toFloat()
            tempFloatArray[8] = 0f
            tempFloatArray[9] = layer.layerHeight.toFloat()
            imageMatrix.mapPoints(tempFloatArray)
        } else {
            layer.layerBitmap.also {
                tempFloatArray[0] = it.width * 0.5f
                tempFloatArray[1] = it.height * 0.5f
                tempFloatArray[2] = 0f
                tempFloatArray[3] = 0f
                tempFloatArray[4] = it.width.toFloat()
                tempFloatArray[5] = 0f
                tempFloatArray[6] = it.width.toFloat()
                tempFloatArray[7] = it.height.toFloat()
                tempFloatArray[8] = 0f
                tempFloatArray[9] = it.height.toFloat()
                imageMatrix.mapPoints(tempFloatArray)
            }
        }
    }

    /**
     * Swaps in a new layer while keeping the displayed size, center and shadow. The longer
     * displayed side of the old bitmap is matched to the longer side of the new one. Example: a
     * 400x200 bitmap at scale 0.5 shows as 200x100; a new 1000x800 bitmap needs 200 / 1000 = 0.2,
     * so the relative factor is 0.4.
     */
    private fun replaceLayer(layer: CutoutLayer) {
        val orgBmp = this.layer.layerBitmap
        val targetBmp = layer.layerBitmap
        val currMatrixXScale = getMatrixScale()
        val targetWidth = orgBmp.width * currMatrixXScale
        val targetHeight = orgBmp.height * currMatrixXScale
        val replaceWidth = targetBmp.width
        val replaceHeight = targetBmp.height
        val xScale: Float =
            (if (targetWidth > targetHeight) {
                targetWidth / (if (replaceWidth > replaceHeight) replaceWidth.toFloat() else replaceHeight.toFloat())
            } else {
                targetHeight / (if (replaceWidth > replaceHeight) replaceWidth.toFloat() else replaceHeight.toFloat())
            }) / currMatrixXScale

        // Must come after the old bitmap's size is read and before getCenterPoint, which then
        // measures the new bitmap.
        this.layer = layer

        // Scaling without a pivot moves the layer toward the view origin, so the next translation
        // puts its new center back on the old centerPoint.
        imageMatrix.postScale(xScale, xScale)
        val centerPointTrans = getCenterPoint(imageMatrix)
        imageMatrix.postTranslate(
            this.centerPoint.x - centerPointTrans[0],
            this.centerPoint.y - centerPointTrans[1]
        )
        adjustLayerRotateFlipInfo()

        stageResizeMatrix()
        calRectPath()
        createShadow()
        parentView.invalidate()
    }

    /**
     * Maps brightness -100, 0 and 100 to RGB offsets of -127.5, 0 and 127.5. Example: 50 gives
     * (150 / 200 * 510 - 255) / 2 = 63.75.
     */
    private fun setupBrightnessColorMatrix() {
        val v = ((layer.brightness + 100) * 1.0f / (100 + 100) * (255 + 255) - 255) / 2
        brightnessColorMatrix.reset()
        brightnessColorMatrix.set(
            floatArrayOf(
                //R G B A Rv
                1f, 0f, 0f, 0f, v,
                //R G B A Gv
                0f, 1f, 0f, 0f, v,
                //R G B A Bv
                0f, 0f, 1f, 0f, v,
                //R G B A Av
                0f, 0f, 0f, 1f, 0f
            )
        )
    }

    private fun setupColorFilters() {
        // With both values 0 it clears imagePaint's filter and returns early.
        if (layer.brightness == 0 && layer.saturation == 0) {
            imagePaint.colorFilter = null
            return
        }

        // setConcat(saturation, brightness) behaves like applying brightness first and saturation
        // second.
        if (layer.brightness != 0 && layer.saturation != 0) {
            mixColorMatrix.reset()
            setupSaturationColorMatrix()
            setupBrightnessColorMatrix()
            mixColorMatrix.setConcat(saturationColorMatrix, brightnessColorMatrix)
            colorMatrixColorFilter = ColorMatrixColorFilter(mixColorMatrix)
        } else {
            if (layer.brightness != 0 && layer.saturation == 0) {
                setupBrightnessColorMatrix()
                colorMatrixColorFilter = ColorMatrixColorFilter(brightnessColorMatrix)
            } else if (layer.brightness == 0 && layer.saturation != 0) {
                setupSaturationColorMatrix()
                colorMatrixColorFilter = ColorMatrixColorFilter(saturationColorMatrix)
            }
        }
        imagePaint.colorFilter = colorMatrixColorFilter
    }

    /**
     * Example: saturation -50 gives 0.5, 0 gives 1 (no change), and -100 gives 0 (gray).
     */
    private fun setupSaturationColorMatrix() {
        //100的时候是自然饱和度，范围是0-200, 配置的时候变成0-2之间，用于计算
        val v = ((layer.saturation + 100) * 1.0f / (100 + 100) * (1 + 1)).toFloat()
        saturationColorMatrix.reset()
        saturationColorMatrix.setSaturation(v)
    }

    /**
     * Restores the snapshot only; rectPath and centerPoint stay stale until calRectPath runs.
     */
    fun cacheMatrixToImage() {
        imageMatrix.set(cacheMatrix)
    }

    /**
     * Rebuilds centerPoint, rectPath, iconPosArray and the shadow matrix from imageMatrix. For
     * rounded layers, each edge is measured with PathMeasure, the path moves to borderRadius from
     * the edge's start and stops borderRadius before its end. Each corner is a quadTo with the
     * corner as control point, so the rounding stays a fixed number of view pixels at any scale.
     */
    fun calRectPath() {
        mapBitmapPoints()
        centerPoint.set(tempFloatArray[0], tempFloatArray[1])
        if (layer.layerType == "background" || layer.layerType == "watermark" || layer.layerType == "text") {
            rectPath.reset()
            rectPath.moveTo(tempFloatArray[2], tempFloatArray[3])
            rectPath.lineTo(tempFloatArray[4], tempFloatArray[5])
            rectPath.lineTo(tempFloatArray[6], tempFloatArray[7])
            rectPath.lineTo(tempFloatArray[8], tempFloatArray[9])
            rectPath.close()
        } else {
            rectPath.reset()
            tempPath.reset()
            tempPath.moveTo(tempFloatArray[2], tempFloatArray[3])
            tempPath.lineTo(tempFloatArray[4], tempFloatArray[5])
            pathMeasure.setPath(tempPath, false)
            pathMeasure.getPosTan(borderRadius.toFloat(), pathArray, null)
            rectPath.moveTo(pathArray[0], pathArray[1])
            borderStartPoint.set(pathArray[0], pathArray[1])
            pathMeasure.getPosTan(pathMeasure.length - borderRadius, pathArray, null)
            rectPath.lineTo(pathArray[0], pathArray[1])

            tempPath.reset()
            tempPath.moveTo(tempFloatArray[4], tempFloatArray[5])
            tempPath.lineTo(tempFloatArray[6], tempFloatArray[7])
            pathMeasure.setPath(tempPath, false)
            pathMeasure.getPosTan(borderRadius.toFloat(), pathArray, null)
            rectPath.quadTo(
                tempFloatArray[4],
                tempFloatArray[5],
                pathArray[0],
                pathArray[1]
            )
            pathMeasure.getPosTan(pathMeasure.length - borderRadius, pathArray, null)
            rectPath.lineTo(pathArray[0], pathArray[1])

            tempPath.reset()
            tempPath.moveTo(tempFloatArray[6], tempFloatArray[7])
            tempPath.lineTo(tempFloatArray[8], tempFloatArray[9])
            pathMeasure.setPath(tempPath, false)
            pathMeasure.getPosTan(borderRadius.toFloat(), pathArray, null)
            rectPath.quadTo(
                tempFloatArray[6],
                tempFloatArray[7],
                pathArray[0],
                pathArray[1]
            )
            pathMeasure.getPosTan(pathMeasure.length - borderRadius, pathArray, null)
            rectPath.lineTo(pathArray[0], pathArray[1])

            tempPath.reset()
            tempPath.moveTo(tempFloatArray[8], tempFloatArray[9])
            tempPath.lineTo(tempFloatArray[2], tempFloatArray[3])
            pathMeasure.setPath(tempPath, false)
            pathMeasure.getPosTan(borderRadius.toFloat(), pathArray, null)
            rectPath.quadTo(
                tempFloatArray[8],
                tempFloatArray[9],
                pathArray[0],
                pathArray[1]
            )
            pathMeasure.getPosTan(pathMeasure.length - borderRadius, pathArray, null)
            rectPath.lineTo(pathArray[0], pathArray[1])

            rectPath.quadTo(
                tempFloatArray[2],
                tempFloatArray[3],
                borderStartPoint.x,
                borderStartPoint.y
            )
            rectPath.close()
        }

        // Copies the points before calculateShadowMatrix overwrites tempFloatArray through
        // getMatrixScale.
        System.arraycopy(tempFloatArray, 0, iconPosArray, 0, tempFloatArray.size)

        calculateShadowMatrix()
    }

    /**
     * Only cutout layers get a target. Cut size type 2 maps the layer's stored position; any other
     * type centers it. The result feeds transformLayer.
     */
    fun calculateTransformScale(cutSize: CutSize, newRect: RectF) {
        if (layer.layerType != "cutout") {
            return
        }
        if (cutSize.type == 2) {
            transformRectF.set(buildOriginRect(cutSize, newRect))
        } else {
            transformRectF.set(buildCenterRect(newRect))
        }
        transformScale = calculateLayerScale(transformRectF)
    }

    /**
     * Snap test with a 3 px tolerance around the center. It returns 2 when both axes match, 0 when
     * only x does, 1 when only y does, and -1 otherwise.
     */
    fun detectCoordinate(touchX: Float, touchY: Float): Int {
        val horizontal = abs(touchX - centerPoint.x) < 3F
        val vertical = abs(touchY - centerPoint.y) < 3F
        return if (horizontal && vertical) {
            2
        } else if (horizontal) {
            0
        } else if (vertical) {
            1
        } else {
            -1
        }
    }

    /**
     * Tests the icons in a fixed order, so if hit circles overlap, left-top wins over right-top
     * and right-top over right-bottom.
     */
    fun detectTouchMenu(touchX: Float, touchY: Float): Int {
        return when {
            isInTextLeftTop(touchX, touchY) -> {
                0
            }
            isInTextRightTop(touchX, touchY) -> {
                1
            }
            isInTextRightBottom(touchX, touchY) -> {
                2
            }
            else -> {
                -1
            }
        }
    }

    /**
     * Mirrors the layer about its own vertical axis and keeps its on-screen angle. First flip at
     * 30°: getRotateDegree reads -30, postRotate(-30) aligns the layer, it is mirrored, and
     * postRotate(30) turns it back. The flag is copied into shadowParams, where
     * calculateShadowMatrix reads it.
     */
    fun flipHorizontal() {
        isFlipHorizontal = !isFlipHorizontal
        layer.shadowParams?.isFlipHorizontal = isFlipHorizontal
        val currentRotate = (if (isFlipVertical) -getRotateDegree() else getRotateDegree())
        val rotate = (if (isFlipHorizontal) currentRotate else -currentRotate)
        imageMatrix.postRotate(rotate, centerPoint.x, centerPoint.y)
        imageMatrix.postScale(-1.0f, 1.0f, centerPoint.x, centerPoint.y)
        imageMatrix.postRotate(
            if (isFlipHorizontal) -currentRotate else currentRotate,
            centerPoint.x,
            centerPoint.y,
        )
        calRectPath()
    }

    /**
     * Same as flipHorizontal for the layer's horizontal axis. The angle is negated first when the
     * layer is already mirrored horizontally.
     */
    fun flipVertical() {
        isFlipVertical = !isFlipVertical
        layer.shadowParams?.isFlipVertical = isFlipVertical
        val currentRotate = (if (isFlipHorizontal) -getRotateDegree() else getRotateDegree())
        val rotate = (if (isFlipVertical) currentRotate else -currentRotate)
        imageMatrix.postRotate(rotate, centerPoint.x, centerPoint.y)
        imageMatrix.postScale(1.0f, -1.0f, centerPoint.x, centerPoint.y)
        imageMatrix.postRotate(
            if (isFlipVertical) -currentRotate else currentRotate,
            centerPoint.x,
            centerPoint.y,
        )
        calRectPath()
    }

    /**
     * Always uses the bitmap's size, even for text layers, and returns a new array on each call.
     */
    fun getCenterPoint(matrix: Matrix): FloatArray {
        val tempPoints =
            floatArrayOf(layer.layerBitmap.width * 0.5f, layer.layerBitmap.height * 0.5f)
        matrix.mapPoints(tempPoints)
        return tempPoints
    }

    private fun getCenterPoint(matrix: Matrix, targetBitmap: Bitmap): PointF {
        val tempPoints = floatArrayOf(targetBitmap.width * 0.5f, targetBitmap.height * 0.5f)
        matrix.mapPoints(tempPoints)
        return PointF(tempPoints[0], tempPoints[1])
    }

    private fun getMatrixScale(matrix: Matrix): Float {
        val tempArray = FloatArray(9)
        matrix.getValues(tempArray)
        val scaleX = tempArray[0]
        val skewY = tempArray[3]
        return sqrt(scaleX * scaleX + skewY * skewY)
    }

    private fun sq(value: Float): Float {
        return value * value
    }

    /**
     * Returns MTRANS_X and MTRANS_Y, which is where local (0,0) lands in view pixels.
     */
    fun getMatrixTranslate(): Pair<Float, Float> {
        val values = FloatArray(9)
        imageMatrix.getValues(values)
        return Pair(values[2], values[5])
    }

    fun getStagedImageScale(): Float {
        return stageImageScale
    }

    fun getTempCenterPoint(): PointF {
        return tempPoint
    }

    fun imageMatrixToCache() {
        cacheMatrix.set(imageMatrix)
    }

    /**
     * Three stages. First, the point must lie in rectPath's region, clipped to its bounds
     * truncated to ints. Second, the point is mapped back through the inverse of imageMatrix and
     * must fall inside layerWidth by layerHeight. Third, text layers accept it there, while other
     * layers also need a non-transparent pixel. Example: a point mapping to (10.7, 3.2) samples
     * pixel (10, 3).
     */
    fun inLayer(touchX: Float, touchY: Float): Boolean {
        rectPath.computeBounds(tempRectF, true)
        pathRegion.setEmpty()
        pathRegion.setPath(
            rectPath,
            Region(
                tempRectF.left.toInt(),
                tempRectF.top.toInt(),
                tempRectF.right.toInt(),
                tempRectF.bottom.toInt()
            )
        )
        if (pathRegion.contains(touchX.toInt(), touchY.toInt())) {
            tempMatrix.reset()
            imageMatrix.invert(tempMatrix)
            val tempPointArray = floatArrayOf(touchX, touchY)
            tempMatrix.mapPoints(tempPointArray)
            if (tempPointArray[0] < 0F || tempPointArray[1] < 0F || tempPointArray[0] >= layer.layerWidth || tempPointArray[1] >= layer.layerHeight) {
                return false
            }
            if (layer.layerType == "text") {
                return true
            }
            return Color.alpha(
                layer.layerBitmap.getPixel(
                    tempPointArray[0].toInt(),
                    tempPointArray[1].toInt()
                )
            ) != 0
        }
        return false
    }

    /**
     * An axis-aligned box the size of replaceBitmap around centerPoint; layer rotation is not
     * applied. It is true only for replaceable template layers.
     */
    fun inReplaceArea(touchX: Float, touchY: Float): Boolean {
        return layer.canReplace && layer.isTemplateLayer && touchX >= centerPoint.x - replaceBitmap.width / 2 && touchX <= centerPoint.x + replaceBitmap.width / 2 && touchY >= centerPoint.y - replaceBitmap.height / 2 && touchY <= centerPoint.y + replaceBitmap.height / 2
    }

    /**
     * Translates, then scales about the rectangle's top-left, so local (0,0) stays at that corner.
     * Example: left 100, top 50 and scale 0.5 send (200,0) to (200,50). Both matrices start equal,
     * calRectPath runs before staging, and then the shadow is built.
     */
    fun initMatrix(cutSize: CutSize) {
        val resultRect = initialLayerRect(cutSize)
        imageMatrix.reset()
        cacheMatrix.reset()

        cacheMatrix.postTranslate(resultRect.left, resultRect.top)
        val scale = calculateLayerScale(resultRect)
        cacheMatrix.postScale(scale, scale, resultRect.left, resultRect.top)
        imageMatrix.set(cacheMatrix)
        calRectPath()

        stageResizeMatrix()
        createShadow()
    }

    fun onClear() {
        blurJob?.cancel()
        shadowJob?.cancel()
    }

    /**
     * The shadow is drawn first and unclipped. Content is clipped to rectPath unless
     * onlyDrawContent is set; that option also skips the border, icons and replace hint. Because
     * the clip is still active, only the part of the border stroke inside rectPath shows. Icons
     * are drawn after restore, so they can extend past the outline.
     */
    fun onDraw(
        canvas: Canvas,
        onlyDrawContent: Boolean = false,
        ignoreReplaceArea: Boolean = false,
        isTopLayer: Boolean = false,
    ) {
        drawShadow(canvas)
        if (onlyDrawContent) {
            drawContent(canvas)
        } else {
            canvas.save()
            canvas.clipPath(rectPath)
            drawContent(canvas)
            if (showBorder || (layer.layerType == "text" && isTopLayer)) {
                borderPaint.pathEffect = if (layer.layerType == "text") {
                    dashPathEffect
                } else {
                    null
                }
                canvas.drawPath(rectPath, borderPaint)
            }
            canvas.restore()
            drawTextEditBitmap(canvas, isTopLayer)
            // This reduces to a replaceable template layer that is either not the top layer, or is
            // the top layer with ignoreReplaceArea off.
            if (((!ignoreReplaceArea && layer.canReplace && isTopLayer && layer.isTemplateLayer) || (!isTopLayer && layer.canReplace && layer.isTemplateLayer))) {
                drawReplaceInfo(canvas)
            }
        }
    }

    /**
     * Adopts an external placement as both the current matrix and the snapshot, then refreshes the
     * staging, the outline and the shadow.
     */
    fun reset(matrix: Matrix, showBorder: Boolean) {
        this.showBorder = showBorder
        imageMatrix.set(matrix)
        cacheMatrix.set(matrix)

        stageResizeMatrix()
        calRectPath()
        createShadow()
    }

    /**
     * The first calRectPath refreshes centerPoint so the turn pivots on the current center; the
     * second rebuilds the outline after the turn.
     */
    fun rotate(rotateDegree: Float) {
        this.rotateDegree += rotateDegree
        calRectPath()
        imageMatrix.postRotate(
            rotateDegree,
            centerPoint.x,
            centerPoint.y
        )
        calRectPath()
    }

    /**
     * Text layers are kept at a scale of at least 0.8 unless useRawScale is set. Example: at a
     * current scale of 2, a request of 0.3 is raised to 0.8 / 2 = 0.4, ending at 0.8. The default
     * pivot is the view origin.
     */
    fun scale(
        scale: Float,
        scalePointX: Float = 0f,
        scalePointY: Float = 0f,
        useRawScale: Boolean = false
    ) {
        val newScale: Float = if (layer.layerType == "text" && !useRawScale) {
            val minScale = 0.8f / getMatrixScale()
            if (scale < minScale) {
                minScale
            } else {
                scale
            }
        } else {
            scale
        }
        imageMatrix.postScale(newScale, newScale, scalePointX, scalePointY)
        calRectPath()
    }

    fun showBorder(showBorder: Boolean) {
        this.showBorder = showBorder
    }

    /**
     * transformLayer uses this scale and center together with cacheMatrix, so all three must be
     * captured before the transform starts.
     */
    fun stageImageMatrixScale() {
        stageImageScale = getMatrixScale()
        stageCenterPoint.set(centerPoint)
    }

    /**
     * Captures the matrix, center and scale that transformSize later starts from.
     */
    fun stageResizeMatrix() {
        mapBitmapPoints()
        tempPoint.set(tempFloatArray[0], tempFloatArray[1])
        stageScale = getMatrixScale()
        resizeMatrix.set(imageMatrix)
    }

    /**
     * Vibrates, then scales the layer from 95% to 100% over 200 ms about centerPoint. Each frame
     * restarts from cacheMatrix, so the last frame (1.0) leaves imageMatrix equal to the snapshot.
     * Only the shadow matrix follows each frame; rectPath and centerPoint are not recomputed.
     */
    @SuppressLint("Recycle")
    fun startAnim(onAnimEnd: () -> Unit) {
        if (isAnimating) {
            return
        }
        parentView.vibrator()

        imageMatrixToCache()
        ValueAnimator.ofFloat(0.95f, 1f).apply {
            duration = 200L
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener {
                val value = it.animatedValue as Float
                cacheMatrixToImage()
                imageMatrix.postScale(value, value, centerPoint.x, centerPoint.y)
                calculateShadowMatrix()
                parentView.invalidate()
            }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    isAnimating = true
                }

                override fun onAnimationEnd(animation: Animator) {
                    isAnimating = false
                    onAnimEnd()
                }
            })
            start()
        }
    }

    /**
     * The exported offset is the bitmap center relative to clipRect's center. Example: center
     * (600, 400) in a clip centered at (500, 500) gives (100, -100).
     */
    fun toLayerRecord(mergeCutout: Boolean, clipRect: RectF): LayerRecord {
        val center = getCenterPoint(imageMatrix)
        return layer.toLayerRecord(
            Matrix(imageMatrix),
            mergeCutout,
            showBorder,
            center[0] - clipRect.centerX(),
            center[1] - clipRect.centerY()
        )
    }

    /**
     * Blends from the staged state toward the target by ratio, always starting from cacheMatrix so
     * repeated calls do not compound. Example: staged scale 0.5, target 1.0 and ratio 0.5 give
     * calScale 0.75 and a relative factor of 1.5. The translation moves the staged center by ratio
     * times its distance to the target center.
     */
    fun transformLayer(clipRect: RectF, ratio: Float, transformOnTouchUp: Boolean) {
        val resScale: Float
        val cachedImageScale: Float
        resScale = transformScale
        cachedImageScale = getStagedImageScale()
        val calScale = (resScale - cachedImageScale) * ratio + cachedImageScale
        val scaleXRatio = calScale / cachedImageScale
        val tempX: Float
        val tempY: Float
        if (transformOnTouchUp) {
            tempX = (transformRectF.centerX() - stageCenterPoint.x) * ratio
            tempY = (transformRectF.centerY() - stageCenterPoint.y) * ratio
        } else {
            tempX = (clipRect.centerX() - stageCenterPoint.x) * ratio
            tempY = (clipRect.centerY() - stageCenterPoint.y) * ratio
        }
        imageMatrix.set(cacheMatrix)
        imageMatrix.postTranslate(tempX, tempY)
        if (transformOnTouchUp) {
            imageMatrix.postScale(
                scaleXRatio,
                scaleXRatio,
                transformRectF.centerX(),
                transformRectF.centerY()
            )
        } else {
            imageMatrix.postScale(scaleXRatio, scaleXRatio, clipRect.centerX(), clipRect.centerY())
        }
        showRect.set(clipRect)
        calRectPath()
    }

    /**
     * Watermarks are re-pinned bottom-right at 1:1, with 8dp and 4dp insets computed from the
     * system density plus 0.5. Backgrounds are cover-fitted: for example, a 1000x500 clip and a
     * 500x500 bitmap give a scale of max(2, 1) = 2. Any other layer replays resizeMatrix, then the
     * given translation, then a scale about the clip center.
     */
    fun transformSize(clipRect: RectF, scale: Float, tempX: Float, tempY: Float) {
        if (layer.layerType == "watermark") {
            val refX = clipRect.right - layer.layerBitmap.width -
                    (Resources.getSystem().displayMetrics.density * 8 + 0.5f)
            val refY = clipRect.bottom - layer.layerBitmap.height -
                    (Resources.getSystem().displayMetrics.density * 4 + 0.5f)
            imageMatrix.reset()
            imageMatrix.postTranslate(refX, refY)
        } else if (layer.layerType == "background") {
            imageMatrix.reset()
            val xScale: Float
            val bitmap = layer.layerBitmap
            xScale = max(
                clipRect.width() * 1.0f / bitmap.width, clipRect.height() * 1.0f / bitmap.height
            )
            val centerX = clipRect.centerX() - (bitmap.width * (xScale) * 0.5f)
            val centerY = clipRect.centerY() - (bitmap.height * (xScale) * 0.5f)
            imageMatrix.postTranslate(centerX, centerY)
            // The pivot is the translated top-left, so that corner stays put while the bitmap
            // grows.
            imageMatrix.postScale(xScale, xScale, centerX, centerY)
        } else {
            imageMatrix.set(resizeMatrix)
            imageMatrix.postTranslate(tempX, tempY)
            imageMatrix.postScale(scale, scale, clipRect.centerX(), clipRect.centerY())
            calculateShadowMatrix()
        }
        showRect.set(clipRect)
        calRectPath()
    }

    fun translate(translateX: Float, translateY: Float) {
        imageMatrix.postTranslate(translateX, translateY)
        calRectPath()
    }

    /**
     * Mode 0 sets brightness; any other mode sets saturation.
     */
    fun updateBrightnessSaturationValue(value: Int, mode: Int) {
        if (mode == 0) {
            layer.brightness = value
        } else {
            layer.saturation = value
        }
        setupColorFilters()
        parentView.invalidate()
    }

    /**
     * With recomputeMatrix, the new layer inherits the current size and center through
     * replaceLayer; otherwise it is placed from scratch inside clipRect.
     */
    fun updateCutoutLayer(
        cutoutLayer: CutoutLayer,
        recomputeMatrix: Boolean,
        cutSize: CutSize,
        clipRect: RectF
    ) {
        if (recomputeMatrix) {
            replaceLayer(cutoutLayer)
        } else {
            showRect.set(clipRect)
            layer = cutoutLayer
            initMatrix(cutSize)
        }
    }

    fun updateLayerBitmap(bitmap: Bitmap, clipRect: RectF, colorStr: String) {
        // The placement is kept only when the new bitmap has the same size and the layer already
        // had a color. Otherwise the bitmap is cover-fitted to clipRect again.
        if (layer.layerBitmap.width == bitmap.width && layer.layerBitmap.height == bitmap.height && !layer.layerColor.isNullOrEmpty()) {
            layer.layerColor = colorStr
            layer.layerBitmap = bitmap
            layer.layerWidth = bitmap.width
            layer.layerHeight = bitmap.height
            calRectPath()
            parentView.invalidate()
        } else {
            layer.layerColor = colorStr
            layer.layerBitmap = bitmap
            layer.layerWidth = bitmap.width
            layer.layerHeight = bitmap.height
            updateMatrix(clipRect)
        }
    }

    /**
     * Cover-fits the bitmap centered in rect. Example: rect 800x400 and bitmap 200x200 give max(4,
     * 2) = 4, so the bitmap shows at 800x800 and its top-left is at rect.centerY() - 400.
     */
    fun updateMatrix(rect: RectF) {
        imageMatrix.reset()
        val bitmap = layer.layerBitmap
        val xScale: Float = max(
            rect.width() * 1.0f / bitmap.width, rect.height() * 1.0f / bitmap.height
        )
        val centerX = rect.centerX() - (bitmap.width * (xScale) * 0.5f)
        val centerY = rect.centerY() - (bitmap.height * (xScale) * 0.5f)
        imageMatrix.postTranslate(centerX, centerY)
        imageMatrix.postScale(xScale, xScale, centerX, centerY)
        calRectPath()
        parentView.invalidate()
    }

    /**
     * Blurs shadowColorBitmap again with half the value and cancels an unfinished blur first. The
     * previous shadowBitmap is recycled only once the new one is ready.
     */
    fun updateShadowBlur(value: Int) {
        layer.shadowParams?.blur = value.toFloat()
        shadowColorBitmap?.also { bitmap ->
            blurJob?.cancel()
            blurJob = parentView.coroutineScope().launch { // Launches a new coroutine

                val blurBitmap =
                    CutoutUtils.renderBlurBitmap((value / 2), bitmap)
                shadowBitmap?.recycle()
                shadowBitmap = blurBitmap
                calculateShadowMatrix()
                parentView.invalidate()
            }
        }
    }

    /**
     * Stores the color as a hex string and rebuilds the whole shadow, including the blur, from the
     * cached source.
     */
    fun updateShadowColor(newColor: Int) {
        layer.shadowParams?.color = CommonUtils.intColorToHexString(newColor)
        createShadow()
    }

    /**
     * An offset change only moves the shadow, so no bitmap is rebuilt.
     */
    fun updateShadowOffset(offset: Int, isHorizontal: Boolean) {
        if (isHorizontal) {
            layer.shadowParams?.offsetX = offset.toFloat()
        } else {
            layer.shadowParams?.offsetY = offset.toFloat()
        }
        calculateShadowMatrix()
        parentView.invalidate()
    }

    /**
     * Example: 40 gives 255 * 0.4 = 102.
     */
    fun updateShadowOpacity(value: Int) {
        val alpha = value * 1.0f / 100
        shadowPaint.alpha = (255 * alpha).toInt()
        layer.shadowParams?.opacity = value.toFloat()
        parentView.invalidate()
    }

    /**
     * Resizes the text box to the new text and keeps its center. center refers to the same PointF
     * as centerPoint; this works because centerPoint is rewritten only by the calRectPath at the
     * end. updateContentInfo true leaves edit mode.
     */
    fun updateText(text: String, updateContentInfo: Boolean) {
        layer.textInfo?.text = text
        layer.textInfo?.isEditMode = !updateContentInfo
        val textLayerSize = CutoutUtils.calculateTextLayerSize(text)
        val center = centerPoint
        layer.layerWidth = textLayerSize.width
        layer.layerHeight = textLayerSize.height
        mapBitmapPoints()
        val curTranslate = PointF(tempFloatArray[0], tempFloatArray[1])
        imageMatrix.postTranslate(center.x - curTranslate.x, center.y - curTranslate.y)
        calRectPath()
        parentView.invalidate()
    }

    /**
     * Only stored; drawContent applies it to textPaint on the next draw.
     */
    fun updateTextColor(newColor: Int) {
        layer.textInfo?.textColor = newColor
        parentView.invalidate()
    }

    /**
     * Edit mode hides the right-top icon in drawTextEditBitmap.
     */
    fun updateTextEditMode(editMode: Boolean) {
        layer.textInfo?.isEditMode = editMode
        parentView.invalidate()
    }
}
