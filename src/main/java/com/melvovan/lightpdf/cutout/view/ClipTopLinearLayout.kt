/*
 * Draws a white background with rounded top corners and a shadow behind the layout's content, then
 * clips to that outline. Attributes are read once, during construction. onSizeChanged rebuilds the
 * outline path from the current size and radius. onDraw fills the path with the shadow paint and
 * then clips the canvas to it. The path is rebuilt only when the size changes.
 */
package com.melvovan.lightpdf.cutout.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.LinearLayoutCompat
import com.melvovan.lightpdf.R

class ClipTopLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : LinearLayoutCompat(context, attrs, defStyle) {
    private val clipPath = Path()
    /**
     * 22dp in pixels, plus 0.5 for rounding: density 2 gives 44.5. handleAttributes replaces this
     * with the attribute value, or with this same default.
     */
    private var radius =
        (22 * Resources.getSystem().displayMetrics.density + 0.5f)//dp
    /**
     * Lazy, so it is built on the first draw, after handleAttributes has set the shadow fields.
     * Creating it earlier would lock in zero shadow values.
     */
    private val shadowPaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            isDither = true
            color = Color.WHITE
            setShadowLayer(shadowRadius, shadowOffsetX, shadowOffsetY, shadowColor)
        }
    }
    private var shadowColor: Int = 0
    private var shadowRadius: Float = 0f
    private var shadowOffsetX: Float = 0f
    private var shadowOffsetY: Float = 0f


    init {
        // ViewGroups skip onDraw by default. Without this call, neither the shadowed shape nor the
        // clip is applied.
        setWillNotDraw(false)
        handleAttributes(context, attrs)
    }

    private fun handleAttributes(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(
            attrs, R.styleable.ClipTopLinearLayout
        )
        // Indices 0 to 4 are positions in the styleable array. Shadow radius falls back to 10dp in
        // pixels, and both offsets fall back to 0.
        radius = typedArray.getDimension(
            0,
            (22 * Resources.getSystem().displayMetrics.density + 0.5f)//dp
        )
        shadowColor = typedArray.getColor(
            1,
            Color.parseColor("#0F8C8B99")
        )
        shadowRadius = typedArray.getDimension(
            4,
            (10 * Resources.getSystem().displayMetrics.density + 0.5f)//dp
        )
        shadowOffsetX = typedArray.getDimension(2, 0f)
        shadowOffsetY = typedArray.getDimension(3, 0f)

        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawPath(clipPath, shadowPaint)
        // The clip stays on the canvas for the rest of this draw pass, so anything drawn
        // afterwards, such as children, is cut to the rounded top.
        canvas.clipPath(clipPath)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        clipPath.reset()
        if (radius == 0f) {
            clipPath.apply {
                moveTo(0f, h.toFloat())
                lineTo(0f, 0f)
                lineTo(w.toFloat(), 0f)
                lineTo(w.toFloat(), h.toFloat())
                close()
            }
        } else {
            // Each corner is a quadratic curve whose control point sits at the square corner. With
            // w=300 and radius=44, the straight top edge runs from x=44 to x=256.
            clipPath.apply {
                moveTo(0f, h.toFloat())
                lineTo(0f, radius)
                quadTo(0f, 0f, radius, 0f)
                lineTo(w.toFloat() - radius, 0f)
                quadTo(w.toFloat(), 0f, w.toFloat(), radius)
                lineTo(w.toFloat(), h.toFloat())
                close()
            }
        }
    }
}
