/*
 * Wraps an inflated tip layout in a FrameLayout at wrap-content size, and lets callers set the
 * hint text shown in it. The tip does not consume touches that reach it.
 */
package com.pelnemex.account.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.pelnemex.account.base.R
import com.pelnemex.account.base.databinding.WxaccountLayoutTipLasttimeBinding

class LastTimeTipView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    init {
        // The layout is inflated without a parent, so its root's XML layout params are not
        // applied; the wrap-content params on the next lines take their place.
        val rootView = WxaccountLayoutTipLasttimeBinding.inflate(LayoutInflater.from(context))
        val params = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(rootView.root, params)
    }

    /**
     * Returning false leaves touches unhandled here, so they pass back up to the parent.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return false
    }

    /**
     * If no view with id tv_hint exists in this hierarchy, the call does nothing.
     */
    fun setLastTimeText(text: String) {
        findViewById<TextView>(R.id.tv_hint)?.text = text
    }

}
