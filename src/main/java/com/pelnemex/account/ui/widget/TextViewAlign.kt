/*
 * Draws TextView text justified by spreading each line's leftover width evenly between its
 * characters. The behaviour is enabled by the align_justify XML attribute or by
 * setTextJustifyAlign. onDraw walks the text layout's lines and hands each line to drawScaledText,
 * which places the characters one by one. Lines that are not justified, and text that is not a
 * plain String, are drawn left-aligned or by TextView itself.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.text.Layout
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.pelnemex.account.base.R

class TextViewAlign : AppCompatTextView {

    /**
     * Defaults to false; onDraw reads it to choose between justified and normal drawing.
     */
    private var isTextJustifyAlign = false

    constructor(context: Context) : super(context) {
        initAttr(context, null)
    }

    /**
     * Used when instantiating views in XML
     */
    constructor(
        context: Context,
        attrs: AttributeSet
    ) : super(context, attrs) {
        initAttr(context, attrs)
    }

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        initAttr(context, attrs)
    }

    /**
     * s: The text to draw
     * height: The baseline y position of the line
     * width: The width of the text
     */
    private fun drawScaledText(canvas: Canvas?, s: String, height: Float, width: Float) {
        // An empty line draws nothing.
        if (s.isEmpty()) {
            return
        }

        var x = paddingLeft.toFloat()
        // A line ending a paragraph, or made of a single character, is drawn unstretched from the
        // left padding.
        val lastCharacterIsBlankSpace =
            s[s.length - 1] == '\n'  /* This is true for the last line of a paragraph */
        if (lastCharacterIsBlankSpace || s.length - 1 == 0) {
            canvas?.drawText(s, x, height, paint)
            return
        }

        // Leftover width is shared among the s.length - 1 gaps, e.g. measuredWidth 300, padding
        // 10+10, text width 250 and 6 chars give (300-250-20)/5 = 6px after each character.
        val spaceExtraWidthPerBlank =
            (measuredWidth - width - paddingLeft - paddingRight) / (s.length - 1)

        // Each character advances x by its own measured width plus the shared gap.
        for (element in s) {
            val letter = element.toString()
            val letterWidth = Layout.getDesiredWidth(letter, paint)
            canvas?.drawText(letter, x, height, paint)
            x += letterWidth + spaceExtraWidthPerBlank
        }
    }

    private fun initAttr(context: Context, attrs: AttributeSet?) {
        // With null attrs, the defaults apply, so a view built in code starts with justification
        // off.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.TextViewAlign)
        isTextJustifyAlign =
            typedArray.getBoolean(R.styleable.TextViewAlign_align_justify, false)
        typedArray.recycle()
    }

    override fun onDraw(canvas: Canvas) {
        // Spanned text is not a String, so it falls back to normal drawing.
        if (text is String && isTextJustifyAlign) {
            // drawText uses the paint directly, so the current text colour must be copied onto it
            // first.
            paint.color = currentTextColor

            for (i in 0 until layout.lineCount) {
                // Layout baselines are relative to the layout's top; adding paddingTop gives view
                // coordinates.
                val lineHeight = (layout.getLineBaseline(i) + paddingTop).toFloat()
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)

                if (layout.lineCount == 1) {
                    drawScaledText(
                        canvas, text.subSequence(lineStart, lineEnd).toString(), lineHeight,
                        Layout.getDesiredWidth(text, lineStart, lineEnd, paint)
                    )
                } else {
                    // The last of several lines is drawn left-aligned through to the end of the
                    // text, and the loop then stops.
                    if (i == layout.lineCount - 1) {
                        canvas?.drawText(
                            text.subSequence(lineStart, text.length).toString(),
                            paddingLeft.toFloat(),
                            lineHeight,
                            paint
                        )
                        break
                    }

                    drawScaledText(
                        canvas, text.subSequence(lineStart, lineEnd).toString(),
                        lineHeight,
                        Layout.getDesiredWidth(text, lineStart, lineEnd, paint)
                    )
                }
            }
        } else {
            super.onDraw(canvas)
        }
    }

    /**
     * Takes effect on the next onDraw.
     */
    fun setTextJustifyAlign(isTextJustifyAlign: Boolean) {
        this.isTextJustifyAlign = isTextJustifyAlign
    }
}
