/*
 * Draws a red 2 dp outline of the quadrilateral given to setPoints. Each call resets the shared
 * path, rebuilds it and calls invalidate so onDraw strokes it.
 */
package com.melvovan.lightpdf.scanner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.util.Log
import android.view.View
import com.pelnemex.common.dp2px

class RectView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint: Paint = Paint()
    private val path = Path()

    init {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = dp2px(2).toFloat()
        paint.color = Color.RED
        paint.isAntiAlias = true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Logs the path on every draw, which happens each time the view redraws.
        Log.d("draw", "path:$path")
        canvas.drawPath(path, paint)
    }

    fun setPoints(points: Array<Point>) {
        path.reset()
        // With fewer than four points the path stays empty after the reset, so the redraw erases
        // the outline.
        if (points.size < 4) {
            invalidate()
            return
        }
        // Only the first four points are used, and they are connected in the order given.
        path.moveTo(points[0].x.toFloat(), points[0].y.toFloat())
        path.lineTo(points[1].x.toFloat(), points[1].y.toFloat())
        path.lineTo(points[2].x.toFloat(), points[2].y.toFloat())
        path.lineTo(points[3].x.toFloat(), points[3].y.toFloat())
        // A final line back to the first corner closes the shape.
        path.lineTo(points[0].x.toFloat(), points[0].y.toFloat())
        invalidate()
    }
}
