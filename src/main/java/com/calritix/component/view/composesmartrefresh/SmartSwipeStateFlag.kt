package com.calritix.component.view.composesmartrefresh

/**
 * 下拉刷新/上拉加载的提示状态：继续拖动、松手刷新、刷新中。
 * The tip state of pull-to-refresh and load-more: keep pulling, release to refresh, refreshing.
 */
enum class SmartSwipeStateFlag {
    TIPS_DOWN,
    TIPS_RELEASE,
    REFRESHING,
}
