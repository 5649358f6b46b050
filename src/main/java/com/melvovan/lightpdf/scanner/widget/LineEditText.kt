/*
 * Draws ruled lines under an EditText's text, like notebook paper, and reports caret moves. onDraw
 * rules a line lineTextMargin below each visible text line's baseline. It then keeps drawing lines
 * into the empty area below until 500 dp, and draws the text last, on top. setViewLineHeight sets
 * both the spacing used in that empty area and the text's own line spacing. Selection changes go
 * to the callback only while the view is focused.
 */
package com.melvovan.lightpdf.scanner.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText
import com.pelnemex.common.dp2px

class LineEditText(context: Context, attrs: AttributeSet?) : AppCompatEditText(context, attrs) {
    private val tag = "LineEditText"

    private val mRect: Rect
    private val mPaint: Paint

    /**
     * 每行的高度
     */
    private var lineHeight = 0f

    /**
     * 每个文字与下划线之间的间距
     */
    private val lineTextMargin = dp2px(4)

    interface OnEditSelectionListener {
        fun selectionChanged(selStart: Int)
    }

    private var callback: OnEditSelectionListener? = null

    init {
        mRect = Rect()
        mPaint = Paint()
        //设置样式为只绘制线框形式Style.STROKE  ,填充整个形状Style.FILL
        mPaint.style = Paint.Style.STROKE

        //设置画笔颜色
        mPaint.color = Color.parseColor("#E4E4E4")
    }

    override fun onDraw(canvas: Canvas) {
        val count = lineCount
        var lastFooterBaseline = 0f

        for (i in 0 until count) {
            //获取当前行的基线
            val baseline = getLineBounds(i, mRect)
            // A line whose baseline lies above the scrolled top plus 5 dp gets no rule.
            if (baseline < scrollY + dp2px(5)) {
                continue
            }
            lastFooterBaseline = baseline + lineTextMargin.toFloat() //以基线再向下lineTextMargin为行的分割线
            canvas.drawLine(
                    mRect.left.toFloat(),
                    lastFooterBaseline,
                    mRect.right.toFloat(),
                    lastFooterBaseline,
                    mPaint
            )
        }
        // Each pass here advances by lineHeight plus lineTextMargin. Before setViewLineHeight is
        // called, lineHeight is 0, so the lines are lineTextMargin apart.
        while (lastFooterBaseline < dp2px(500)) {
            lastFooterBaseline += lineHeight //空白区域按行高继续绘制分割线
            canvas.drawLine(
                    mRect.left.toFloat(),
                    lastFooterBaseline + lineTextMargin,
                    mRect.right.toFloat(),
                    lastFooterBaseline + lineTextMargin,
                    mPaint
            )
            lastFooterBaseline += lineTextMargin.toFloat()
        }
        //调用父类本来的方法绘制文字
        super.onDraw(canvas)
    }

    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (isFocused) {
            callback?.selectionChanged(selStart)
        }
    }

    private var isTouching = false
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_DOWN -> isTouching = true
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> isTouching = false
        }
        return super.onTouchEvent(event)
    }

    fun setCallback(cb: OnEditSelectionListener) {
        callback = cb
    }

    /**
     * 设置view的行间距
     *
     * @param lineHeight
     */
    fun setViewLineHeight(lineHeight: Float) {
        // The argument is in dp and is converted to pixels. The extra spacing is its difference
        // from textSize in pixels. Example: density 2 and 30 dp give 60 px, and with a 32 px
        // textSize the added spacing is 28 px.
        this.lineHeight = lineHeight * context.resources.displayMetrics.density

        // setLineSpacing(add,mult); add是表示要对每行的基本高度追加的值，mult是设置每行的基本高度的乘数
        setLineSpacing(this.lineHeight - textSize, 1.0f)
    }
}
