/*
 * Holds the swipe layout's indicator offset in pixels, plus the header and footer tip flags, as
 * Compose state, so anything that reads them recomposes when they change. Drag deltas add up
 * through updateOffsetDelta, animateToOffset tweens to a Dp target converted with the density, and
 * the sign of the offset decides which indicator shows.
 */
package com.calritix.component.view.composesmartrefresh

import androidx.compose.animation.core.animate
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

/**
 * 刷新控件的状态：指示器偏移（正为 header，负为 footer）与刷新/加载标志。
 * State of the refresh layout: the indicator offset (positive shows the header, negative the
 * footer) and the refresh and load-more flags.
 */
class SmartSwipeRefreshState(private val density: Density) {
    private var indicatorOffsetPx by mutableFloatStateOf(0f)
    private var refreshState by mutableStateOf(SmartSwipeStateFlag.TIPS_DOWN)
    private var loadMoreState by mutableStateOf(SmartSwipeStateFlag.TIPS_DOWN)

    /**
     * True while either flag is REFRESHING; for example, refresh at TIPS_RELEASE with load-more at
     * REFRESHING still counts.
     */
    val isRefreshing: Boolean
        get() = refreshState == SmartSwipeStateFlag.REFRESHING ||
            loadMoreState == SmartSwipeStateFlag.REFRESHING

    val headerIsShow: Boolean
        get() = indicatorOffsetPx > 0f

    val footerIsShow: Boolean
        get() = indicatorOffsetPx < 0f

    fun getIndicatorOffset(): Dp = with(density) { indicatorOffsetPx.toDp() }

    fun updateOffsetDelta(delta: Float) {
        indicatorOffsetPx += delta
    }

    suspend fun animateToOffset(offset: Dp) {
        // Starts from the current pixel offset, so an interrupted drag animates on from where it
        // stopped, and each frame writes back into the state.
        animate(indicatorOffsetPx, with(density) { offset.toPx() }) { value, _ ->
            indicatorOffsetPx = value
        }
    }

    fun setRefreshFlag(flag: SmartSwipeStateFlag) {
        refreshState = flag
    }

    fun setLoadMoreFlag(flag: SmartSwipeStateFlag) {
        loadMoreState = flag
    }
}
