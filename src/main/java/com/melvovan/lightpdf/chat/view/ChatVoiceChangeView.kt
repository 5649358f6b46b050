/*
 * Draws a row of rounded white bars, centred in the view, whose heights follow the last volume
 * given to setVolume. onLayout derives the bar count, centre point and height cap from the
 * laid-out size, and draw depends on these. The centre bar's height comes straight from the
 * volume. Each side bar uses a sine of its position plus a random phase, is damped toward the
 * edges, and is clamped between the minimum-volume height and the view height. The three outermost
 * bars on each side fade out.
 */
package com.melvovan.lightpdf.chat.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.pelnemex.common.dp2px
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin

class ChatVoiceChangeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val tag: String = "ChatVoiceChangeView"

    /**
     * Set in onLayout. draw uses rectCount / 2 bars per side plus a centre bar, so an even count
     * draws one bar more than rectCount.
     */
    private var rectCount: Int = 0
    private var rectWidth: Int = 3.dp2px()
    private var rectMargin: Int = 4.dp2px()
    private var maxHeight: Int = 0

    private var centerX: Float = 0f
    private var centerY: Float = 0f

    /**
     * Number of outermost bars on each side drawn with reduced alpha.
     */
    private var alphaRectCount: Int = 3
    /**
     * Volume that maps to the full view height.
     */
    private var maxVolume: Int = 100
    /**
     * Volume whose height is the floor for every bar.
     */
    private val minVolume: Int = 20
    private var nowVolume: Double = 10.0

    private var volumeMarginCount: Int = 3

    private val drawPaint: Paint = Paint().apply {
        color = Color.WHITE
        style = Paint.Style.FILL
    }

    init {
        // Gives the view full-size layout params before it is placed in a parent.
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * 根据音量获取矩形的高度
     */
    private fun getRectHeightByVolume(volume: Double): Double {
        // Maps volume linearly onto view height, e.g. with height 300px, volume 50 gives 150px and
        // minVolume 20 gives 60px.
        return volume * height / maxVolume
    }

    private fun randomMinVolume(): Double {
        val rand = kotlin.random.Random(System.currentTimeMillis())
        if(nowVolume / 2 <= minVolume) {
            return minVolume.toDouble()
        }
        return rand.nextDouble(minVolume.toDouble(), nowVolume / 2)
    }

    /**
     * 生成随机音量大小
     */
    private fun randomVolume(): Double {
        // Seeded with the current time, so calls in the same millisecond return the same value in
        // [0, 10), and the bars of one draw usually share a phase.
        val rand = kotlin.random.Random(System.currentTimeMillis())
        return rand.nextDouble(0.0, 10.0)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        val centPoint = rectCount / 2
        // Before a valid layout rectCount is 0, and any count below 2 draws nothing.
        if (centPoint <= 0) {
            return
        }
        drawPaint.alpha = 255
        val minHeight = getRectHeightByVolume(minVolume.toDouble())
        val nowHeight = getRectHeightByVolume(nowVolume)

        // 左半部分
        for (i in centPoint - 1 downTo 0) {
            // Bar i sits (centPoint − i) slots left of the centre bar, one slot being rectWidth +
            // rectMargin, e.g. width 9px, margin 12px, centerX 540: the nearest bar's left is 540
            // − 4.5 − 21 = 514.5.
            val left = (centerX - rectWidth * 0.5f - (centPoint - i) * (rectMargin + rectWidth))
            val right = left + rectWidth

            // Dividing the offset by 2·centerX gives about −0.5 to 0.5 across the view, so
            // decayFactor falls from 1 at the centre to about 0.5 at the edges.
            val normalizedX = (left + rectWidth * 0.5f - centerX) * 0.5f / centerX
            val sinValue = sin(PI.toFloat() * normalizedX + randomVolume().toFloat() * 0.5f)
            val decayFactor = 1 - abs(normalizedX)

            val tmpPathH = nowHeight * sinValue * decayFactor
            // Adding 3px keeps a bar visible where the sine nears zero. The result is then
            // clamped, e.g. 150 · 0.5 · 0.8 + 3 = 63, kept between 60 and maxHeight.
            val pathH = abs(tmpPathH) + 3
            val height = min(maxHeight.toDouble(), max(minHeight, pathH))

            val top = centerY - (height * 0.5f)
            val bottom = centerY + (height * 0.5f)

            val childRect = RectF(left, top.toFloat(), right, bottom.toFloat())
            // Alpha is only lowered as i reaches 0, so the outermost bars i = 2, 1, 0 get 191,
            // 127, 63.
            if (i < alphaRectCount) {
                drawPaint.alpha = (255.0f * (i + 1) / (alphaRectCount + 1)).toInt()
            }
            Log.d(tag, "draw index:$i height:$height pathH:$pathH minH:$minHeight  normalizedX:$normalizedX sinValue:$sinValue decayFactor :$decayFactor tmpPathH:$tmpPathH now:$nowVolume")
            canvas.drawRoundRect(childRect,rectWidth * 0.5f, rectWidth * 0.5f,drawPaint)
        }

        // 中间矩形部分
        drawPaint.alpha = 255
        // The centre bar skips the sine and decay and only gets the minHeight floor.
        var centerHeight = getRectHeightByVolume(nowVolume)
        if(centerHeight < minHeight) {
            centerHeight = minHeight
        }

        val left = (centerX - rectWidth * 0.5f)
        val top = (centerY - centerHeight * 0.5f).toFloat()

        Log.d(tag, "draw index:$centPoint height:$centerHeight alpha:${drawPaint.alpha} left:$left top:$top")
        val childRect = RectF(centerX - rectWidth * 0.5f, (centerY - centerHeight * 0.5f).toFloat(), centerX + rectWidth * 0.5f, (centerY + centerHeight * 0.5f).toFloat())
        canvas.drawRoundRect(childRect,rectWidth * 0.5f, rectWidth * 0.5f,drawPaint)

        // 右半部分
        for (i in centPoint + 1..centPoint * 2) {
            val j = i - centPoint
            val right = centerX + rectWidth * 0.5f + (j * (rectMargin + rectWidth))
            val left = right - rectWidth

            val normalizedX = (right - rectWidth * 0.5f - centerX) * 0.5f / centerX
            val sinValue = sin(PI.toFloat() * normalizedX + randomVolume().toFloat() * 0.5f)
            val decayFactor = 1 - abs(normalizedX)

            val tmpPathH = nowHeight * sinValue * decayFactor
            val pathH = abs(tmpPathH) + 3

            val height = min(maxHeight.toDouble(), max(minHeight, pathH))
            val top = centerY - (height * 0.5f)
            val bottom = centerY + (height * 0.5f)

            val childRect = RectF(left.toFloat(), top.toFloat(), right.toFloat(), bottom.toFloat())
            // This mirrors the left fade: i = centPoint*2, centPoint*2-1, centPoint*2-2 give 63,
            // 127, 191.
            if (i > centPoint * 2 - alphaRectCount) {
                drawPaint.alpha = (255.0f * (centPoint * 2 - i + 1) / (alphaRectCount + 1)).toInt()
            }
            Log.d(tag, "draw index:$i height:$centerHeight pathH:$pathH minH:$minHeight normalizedX:$normalizedX sinValue:$sinValue decayFactor :$decayFactor tmpPathH:$tmpPathH now:$nowVolume")
            canvas.drawRoundRect(childRect,rectWidth * 0.5f, rectWidth * 0.5f,drawPaint)
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // At zero size, another layout is requested and the fields keep their earlier values.
        if(width == 0 || height == 0) {
            requestLayout()
            return
        }
        maxHeight = height
        // Counts the slots that fit in half the width beside the centre bar, doubles them and adds
        // one, e.g. width 1080, bar 9, margin 12: 535.5 / 21 = 25.5, times 2 is 51, plus 1 is 52.
        rectCount = (((width * 0.5f - rectWidth * 0.5f) / (rectWidth + rectMargin)) * 2).toInt() + 1
        centerX = width * 0.5f
        centerY = height * 0.5f
        Log.d(tag, "onMeasure w:$width h:$height rectCount:$rectCount")
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Log.d(tag, "onMeasure called")
        // Takes the spec sizes whatever the mode, so wrap_content receives the full size the
        // parent offers.
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(width, height)
    }

    /**
     * 根据音量 刷新页面
     */
    fun setVolume(nowVolume: Double) {
        // Volumes below 10 are ignored, so the bars keep their previous level.
        if(nowVolume < 10) {
            return
        }
        this.nowVolume = nowVolume
        invalidate()
    }
}
