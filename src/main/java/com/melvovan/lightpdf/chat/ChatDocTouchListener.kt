/*
 * Hides the activity's keyboard on each touch the chat list sees, returning false so the list
 * still handles the touch.
 */
package com.melvovan.lightpdf.chat

import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class ChatDocTouchListener(private val activity: ChatDocActivity) : RecyclerView.SimpleOnItemTouchListener() {
    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        activity.hideKeyboard(activity)
        return false
    }
}
