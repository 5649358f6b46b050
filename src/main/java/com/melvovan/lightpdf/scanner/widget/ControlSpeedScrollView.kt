/*
 * Detects horizontal swipes: it records the x position when a touch sequence starts and, on up or
 * cancel, compares it with the final x. A leftward move of more than 100 pixels calls the
 * listener's next(), and a rightward one calls pre().
 */
package com.melvovan.lightpdf.scanner.widget

import android.content.Context
import android.view.MotionEvent
import android.widget.HorizontalScrollView

class ControlSpeedScrollView(context: Context) : HorizontalScrollView(context) {

    private var listener: OnMoveListener? = null

    private var downX: Float? = null

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return false

        val downXTemp = downX
        if (downXTemp == null) {
            // not idle action
            if (event.action != MotionEvent.ACTION_UP && event.action != MotionEvent.ACTION_CANCEL) {
                // start to slide operation
                downX = event.x
            }
        }

        downX?.also { downXTemp ->
            if (event.action == MotionEvent.ACTION_UP || MotionEvent.ACTION_CANCEL == event.action) {
                if (downXTemp - event.x > 100f) {
                    // swiped left
                    listener?.next()
                }

                if (event.x - downXTemp > 100f) {
                    // swiped right
                    listener?.pre()
                }

                downX = null
            }
        }

        // super.onTouchEvent is never called, so the scroll view's own drag and fling handling
        // does not run here and scrolling is left to smoothScrollTo callers.
        return false
    }

    interface OnMoveListener {
        fun pre()
        fun next()
    }

    fun setCallback(listener: OnMoveListener) {
        this.listener = listener
    }
}
