/*
 * Turns nested-scroll drag from a child list into indicator offset changes on
 * SmartSwipeRefreshState, revealing a header on pull-down or a footer on push-up. On each drag
 * step onPreScroll runs before the child. While an indicator shows, it updates the release or pull
 * tip and collapses the indicator on a reverse drag. onPostScroll then grows the indicator by half
 * of whatever the child left unconsumed. When the finger lifts, onPreFling snaps the indicator to
 * the header or footer height and starts refreshing or loading, or springs it back to zero.
 */
package com.calritix.component.view.composesmartrefresh

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp

internal class SmartSwipeRefreshNestedScrollConnection(
    val state: SmartSwipeRefreshState,
    val headerHeight: Dp,
    val footerHeight: Dp,
) : NestedScrollConnection {

    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        return if (source == NestedScrollSource.Drag && !state.isRefreshing) {
            // A zero consumed delta means the child is at its edge. Halving gives drag resistance:
            // available.y = 40 moves the indicator 20. The full delta is reported consumed either
            // way.
            if (consumed.y == 0f && available.y != 0f) {
                // 滑动下拉
                if (headerHeight != 0.dp && available.y > 0f) {
                    // 显示 header 区域
                    state.updateOffsetDelta(available.y / 2)
                }
                // 滑动上推加载
                if (footerHeight != 0.dp && available.y < 0f) {
                    // 显示 footer 区域
                    state.updateOffsetDelta(available.y / 2)
                }
                // 手动处理 NestedScroll
                Offset(0f, available.y)
            } else {
                Offset.Zero
            }
        } else {
            Offset.Zero
        }
    }

    override suspend fun onPreFling(available: Velocity): Velocity {
        // 刷新处理
        if (!state.isRefreshing) {
            // Example: headerHeight 60.dp and offset 70.dp animate back to 60.dp and then set
            // REFRESHING. An offset of 30.dp falls through to the last branch and returns to 0.dp.
            if (state.getIndicatorOffset() >= headerHeight) {
                state.animateToOffset(headerHeight)
                state.setRefreshFlag(SmartSwipeStateFlag.REFRESHING)
            } else if (state.getIndicatorOffset() <= -footerHeight) {
                state.animateToOffset(-footerHeight)
                state.setLoadMoreFlag(SmartSwipeStateFlag.REFRESHING)
            } else if (state.getIndicatorOffset() != 0.dp) {
                state.animateToOffset(0.dp)
            }
        }
        // The fling velocity itself is left untouched for the child and the parent.
        return super.onPreFling(available)
    }

    // ✨✨✨此方法返回值是父容器该处理的 offset
    override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
        return if (source == NestedScrollSource.Drag && !state.isRefreshing) {
            if (!state.headerIsShow && !state.footerIsShow) {
                Offset.Zero
            } else {
                // The tip flag is recomputed on every drag step, so it follows the finger across
                // the height threshold in both directions.
                if (state.headerIsShow) {
                    // 释放刷新
                    if (state.getIndicatorOffset() > headerHeight)
                        state.setRefreshFlag(SmartSwipeStateFlag.TIPS_RELEASE)
                    else state.setRefreshFlag(SmartSwipeStateFlag.TIPS_DOWN)
                    // 实现头部向上滑动收起，一定要判断 < 0，不要写 != 0
                    if (available.y < 0f) {
                        // Consuming the upward delta here keeps the list from scrolling until the
                        // header has collapsed. Downward drag is passed on to the child and then
                        // to onPostScroll.
                        state.updateOffsetDelta(available.y / 2)
                        Offset(0f, available.y)
                    } else Offset.Zero
                } else if (state.footerIsShow) {
                    // 释放加载
                    if (state.getIndicatorOffset() < -footerHeight)
                        state.setLoadMoreFlag(SmartSwipeStateFlag.TIPS_RELEASE)
                    else state.setLoadMoreFlag(SmartSwipeStateFlag.TIPS_DOWN)
                    // 实现足部向下滑动收起，一定要判断 > 0，不要写 != 0
                    if (available.y > 0f) {
                        state.updateOffsetDelta(available.y / 2)
                        Offset(0f, available.y)
                    } else Offset.Zero
                } else Offset.Zero
            }
        } else if (state.isRefreshing) {
            // While refreshing, the whole vertical delta from any source is claimed, so the
            // content stays frozen.
            Offset(0f, available.y)
        } else {
            Offset.Zero
        }
    }
}
