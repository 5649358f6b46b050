/*
 * Draws a fixed wavy stroke, defined in a 234 by 84 design space and scaled to the view's width,
 * using a round-capped stroke paint. Color and size come from attributes at construction. The
 * setters can change them later; each setter updates the shared paint and triggers a redraw.
 */
package com.melvovan.lightpdf.cutout.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.MainThread
import com.melvovan.lightpdf.R

class BrushPathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    View(context, attrs, defStyle) {
    private var brushSize = 0.toFloat()
    private var brushColor = Color.WHITE
    /**
     * Lazy, so it picks up brushSize and brushColor from handleAttributes. The setters write both
     * the field and the paint to keep them in step.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            isAntiAlias = true
            strokeWidth = brushSize
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            color = brushColor
        }
    }
    private val viewPathWidth = 234
    private val viewPathHeight = 84
    private var scale = 1f

    init {
        handleAttributes(context, attrs)
    }

    private fun handleAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.BrushPathView)
        // Index 1 is the size and index 0 is the color. The size default of 3 is taken as pixels.
        brushSize = typedArray.getDimension(1, 3f)
        brushColor = typedArray.getColor(0, Color.WHITE)
        typedArray.recycle()
    }

    /**
     * Rebuilt on every draw from the current scale, with coordinates in design units. At scale 2
     * the start point becomes (24, 141.7). Control points such as (93.40, -17.75) pull the curve
     * without lying on it.
     */
    private fun scalePath() = Path().also { path ->
        path.moveTo(12 * scale, 70.85f * scale)
        path.cubicTo(
            39 * scale, 37.18f * scale, 93.40f * scale, -17.75f * scale,
            95f * scale, 31.85f * scale
        )
        path.cubicTo(
            97f * scale, 93.85f * scale, 144f * scale, 32.85f * scale, 149f * scale, 26.85f * scale
        )
        path.cubicTo(
            154f * scale, 20.85f * scale, 169f * scale, 4.85f * scale, 183f * scale, 55.85f * scale
        )
        path.cubicTo(
            187f * scale, 70.25f * scale, 210f * scale, 49.18f * scale, 221f * scale, 36.85f * scale
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        //calc scale
        scale = if (width == 0 || height == 0) {
            1f
        } else {
            // Only the width sets the scale, so the height is not fitted. A width of 468 gives
            // scale 2 and a drawing 168 pixels tall, whatever the view's height. The 1f fallback
            // covers a view with no size yet.
            width.toFloat() / viewPathWidth
        }
        canvas.drawPath(scalePath(), paint)
    }

    fun setBrushColor(brushColor: Int) {
        this.brushColor = brushColor
        paint.color = this.brushColor
        invalidate()
    }

    @MainThread
    fun setBrushSize(brushSize: Float) {
        this.brushSize = brushSize
        paint.strokeWidth = this.brushSize
        invalidate()
    }
}
