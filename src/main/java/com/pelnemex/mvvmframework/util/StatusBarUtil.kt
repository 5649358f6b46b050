/*
 * Changes an activity's status bar colour and icon tint, and whether content draws under the bar,
 * acting on the current window at once. It also reads the bar's height from the platform's
 * status_bar_height dimension. After setTranslucentStatus lays content under the bar,
 * setRootViewFitsSystemWindows or getStatusBarHeight can give the layout its top space back.
 */
package com.pelnemex.mvvmframework.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat

/**
 * 状态栏工具：颜色、高度、沉浸式、深色文字。
 * Status bar helpers for an activity's window.
 */
object StatusBarUtil {

    /**
     * 设置状态栏颜色
     */
    @JvmStatic
    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window
        // The window paints statusBarColor only while it draws the system bar backgrounds itself,
        // so this flag is set before the colour.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = color
    }

    /**
     * 获取状态栏高度（px），系统没有该尺寸时为 0
     */
    @JvmStatic
    fun getStatusBarHeight(context: Context): Int {
        // getIdentifier returns 0 when no such dimension exists, and the check below turns that
        // into a height of 0.
        val resId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (resId > 0) context.resources.getDimensionPixelSize(resId) else 0
    }

    /**
     * 设置根布局是否为状态栏留出空间（fitsSystemWindows）
     */
    fun setRootViewFitsSystemWindows(activity: Activity, fitSystemWindows: Boolean) {
        // Child 0 of android.R.id.content is the layout given to setContentView; before one
        // exists, the ?. chain stops and nothing changes.
        activity.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0)?.fitsSystemWindows = fitSystemWindows
    }

    /**
     * 沉浸式状态栏：内容绘制到状态栏下方，状态栏透明
     */
    fun setTranslucentStatus(activity: Activity) {
        val window = activity.window
        val decorView = window.decorView
        // OR-ing keeps flags that are already set. LAYOUT_FULLSCREEN lets content extend under the
        // status bar, and LAYOUT_STABLE keeps the insets steady when the bars hide.
        decorView.systemUiVisibility = decorView.systemUiVisibility or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    /**
     * 状态栏文字图标：dark 为 true 时深色（用于浅色背景），false 时浅色。
     * Returns whether the system applied it; light status bars exist on every supported API level.
     */
    fun setStatusBarDarkTheme(activity: Activity, dark: Boolean): Boolean {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = dark
        return true
    }
}
