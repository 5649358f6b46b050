/*
 * Makes clickable spans in a TextView respond to taps, and passes every other touch to a gesture
 * detector that turns long presses into long clicks on the wrapped view.
 */
package com.melvovan.lightpdf.common.movemethod

import android.text.Selection
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

//处理链接点击，并把长按转交给view的MovementMethod
class CustomMovementMethod(private val view: View) : LinkMovementMethod() {

    private val gestureDetector: GestureDetector

    init {
        gestureDetector =
            GestureDetector(view.context, object : GestureDetector.SimpleOnGestureListener() {
                override fun onLongPress(e: MotionEvent) {
                    view.performLongClick()
                }
            })
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP -> {
                val touchX = event.x.toInt()
                val touchY = event.y.toInt()
                val layout = widget.layout
                // Maps the touch point to a character offset: the line from y, then the offset
                // within that line from x.
                val line = layout.getLineForVertical(touchY)
                val offset = layout.getOffsetForHorizontal(line, touchX.toFloat())
                val spans = buffer.getSpans(offset, offset, ClickableSpan::class.java)
                if (spans.isNotEmpty()) {
                    val span = spans[0]
                    // The click fires on UP; DOWN only highlights the span through the selection.
                    if (event.action == MotionEvent.ACTION_UP) {
                        span.onClick(widget)
                    } else {
                        Selection.setSelection(
                            buffer, buffer.getSpanStart(span), buffer.getSpanEnd(span)
                        )
                    }
                    // Link events are consumed before the detector sees them, so a long press that
                    // starts on a link never triggers performLongClick.
                    return true
                }
            }
        }
        // Touches off links, and all other actions, go to the detector; LinkMovementMethod's own
        // onTouchEvent is never called.
        return gestureDetector.onTouchEvent(event)
    }


}
