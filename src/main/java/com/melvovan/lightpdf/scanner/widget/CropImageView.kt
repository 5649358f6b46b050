package com.melvovan.lightpdf.scanner.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import com.pelnemex.common.dp2px

/**
 * 裁剪视图 / Shows the page and its four crop corners (in bitmap pixels), joined by an outline;
 * a corner is dragged by touch, and the listener gets the corners when the finger lifts.
 */
class CropImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {
    lateinit var bitmap: Bitmap
        private set
    private var cropPoints: Array<Point> = emptyArray()
    private var listener: ((Array<Point>) -> Unit)? = null
    private var dragIndex = -1
    private val paint = Paint().apply {
        style = Paint.Style.STROKE
        strokeWidth = dp2px(2).toFloat()
        color = Color.parseColor("#4C7CFF")
        isAntiAlias = true
    }
    private val path = Path()

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnPointChangedListener(listener: (Array<Point>) -> Unit) {
        this.listener = listener
    }

    override fun setImageBitmap(bm: Bitmap?) {
        super.setImageBitmap(bm)
        if (bm != null) {
            bitmap = bm
        }
    }

    /**
     * Anything but four corners (the detector found no page) crops the whole image.
     */
    fun setCropPoints(points: Array<Point>?) {
        if (points == null || points.size != 4) {
            setFullImgCrop()
            return
        }
        cropPoints = Array(4) { Point(points[it]) }
        invalidate()
    }

    fun setFullImgCrop() {
        val w = bitmap.width
        val h = bitmap.height
        cropPoints = arrayOf(Point(0, 0), Point(w, 0), Point(w, h), Point(0, h))
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (cropPoints.size != 4) {
            return
        }
        val xy = toView(cropPoints)
        path.reset()
        path.moveTo(xy[0], xy[1])
        for (i in 1 until 4) {
            path.lineTo(xy[i * 2], xy[i * 2 + 1])
        }
        path.close()
        canvas.drawPath(path, paint)
        for (i in 0 until 4) {
            canvas.drawCircle(xy[i * 2], xy[i * 2 + 1], dp2px(8).toFloat(), paint)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (cropPoints.size != 4) {
            return super.onTouchEvent(event)
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // The nearest corner within 24dp of the finger is picked up.
                val xy = toView(cropPoints)
                val radius = dp2px(24).toFloat()
                dragIndex = (0 until 4).filter {
                    Math.hypot((xy[it * 2] - event.x).toDouble(), (xy[it * 2 + 1] - event.y).toDouble()) <= radius
                }.minByOrNull { Math.hypot((xy[it * 2] - event.x).toDouble(), (xy[it * 2 + 1] - event.y).toDouble()) } ?: -1
                return dragIndex >= 0
            }

            MotionEvent.ACTION_MOVE -> if (dragIndex >= 0) {
                val inverse = Matrix()
                imageMatrix.invert(inverse)
                val p = floatArrayOf(event.x, event.y)
                inverse.mapPoints(p)
                cropPoints[dragIndex] = Point(
                    p[0].toInt().coerceIn(0, bitmap.width),
                    p[1].toInt().coerceIn(0, bitmap.height)
                )
                invalidate()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (dragIndex >= 0) {
                dragIndex = -1
                listener?.invoke(Array(4) { Point(cropPoints[it]) })
            }
        }
        return dragIndex >= 0
    }

    private fun toView(points: Array<Point>): FloatArray {
        val xy = FloatArray(8)
        points.forEachIndexed { i, p ->
            xy[i * 2] = p.x.toFloat()
            xy[i * 2 + 1] = p.y.toFloat()
        }
        imageMatrix.mapPoints(xy)
        return xy
    }
}
