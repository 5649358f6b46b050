/*
 * Keeps the activity's running vertical scroll offset for the chat list up to date and uses it to
 * set the activity's scroll-to-bottom icon flag, logging the list's position on each scroll.
 */
package com.melvovan.lightpdf.chat

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.pelnemex.common.dp2px

class ChatDocScrollListener(private val activity: ChatDocActivity) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Running sum of dy; scrolling up adds negative values, so dy of -100 then -50 leaves
        // allBottomY at -150 px.
        activity.allBottomY += dy
        // Needs a LinearLayoutManager; any other manager makes this cast throw.
        val layoutManager = recyclerView.layoutManager as LinearLayoutManager
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()

        Log.d(
            activity.tag, "onScrolled visibleItemCount:" + visibleItemCount + " totalItemCount:" + totalItemCount +
                    " firstVisibleItemPosition:" + firstVisibleItemPosition + " dy:" + dy + " all:" + activity.allBottomY
        )

        // Hide the scroll-to-bottom icon while close to the bottom, show it once scrolled far enough up
        if (activity.allBottomY > dp2px(-80)) {
            activity.showSlideBottomIcon.value = false
        } else {
            // Past the 80dp mark, the icon shows if the first item is visible and the list holds
            // more than three items, or past 650dp; otherwise the flag keeps its last value.
            if (firstVisibleItemPosition == 0 && (recyclerView.adapter?.itemCount ?: 0) > 3) {
                activity.showSlideBottomIcon.value = true

            } else if (activity.allBottomY < 0 && activity.allBottomY < dp2px(-650)) {
                activity.showSlideBottomIcon.value = true
            }
        }
    }
}
