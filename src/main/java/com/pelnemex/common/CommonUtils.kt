/*
 * Top-level helpers that convert between dp and px, read the real screen size and density, map
 * nullable Booleans to a default, and start activities from any context. Each metric helper reads
 * through CommonApplication's context and builds fresh DisplayMetrics on every call, so nothing is
 * cached.
 */
package com.pelnemex.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.view.WindowManager

fun dip2px(dpValue: Float): Int {
    // Adding 0.5 before truncating rounds to the nearest pixel: at density 2.75, 10dp gives 27.5 +
    // 0.5 = 28.
    return (0.5f + dpValue * CommonApplication.getContext().resources.displayMetrics.density).toInt()
}

fun px2dip(pxValue: Float): Int {
    // Same rounding in reverse: at density 2.75, 28px gives 10.18 + 0.5, which truncates to 10.
    return (pxValue / CommonApplication.getContext().resources.displayMetrics.density + 0.5f).toInt()
}

fun Number.dp2px(): Int = dip2px(this.toFloat())

fun Number.px2dp(): Int = px2dip(this.toFloat())

@JvmName("dp2pxOf")
fun dp2px(value: Number): Int = dip2px(value.toFloat())

@JvmName("px2dpOf")
fun px2dp(value: Number): Int = px2dip(value.toFloat())


fun isTrue(boolean: Boolean?, default: Boolean = false): Boolean {
    return boolean ?: default
}

/**
 * null 视为 [default]（默认 false）
 */
@JvmName("isTrueOrDefault")
fun Boolean?.isTrue(default: Boolean = false): Boolean = isTrue(this, default)

/**
 * 屏幕真实尺寸信息
 */
private fun getPhoneDisplayMetrics(): DisplayMetrics {
    val metrics = DisplayMetrics()
    val windowManager = CommonApplication.getContext().getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // getRealMetrics reports the whole display, including the area taken by system bars.
    windowManager.defaultDisplay.getRealMetrics(metrics)
    return metrics
}

/**
 * 屏幕密度
 */
fun getScreenDpi(): Int {
    return getPhoneDisplayMetrics().densityDpi
}

/**
 * 屏幕高度
 */
fun getScreenHeight(): Int {
    return getPhoneDisplayMetrics().heightPixels
}

/**
 * 屏幕宽度
 */
fun getScreenWidth(): Int {
    return getPhoneDisplayMetrics().widthPixels
}

fun safeStartActivity(context: Context?, intent: Intent) {
    // A null context makes the call a silent no-op.
    context?.run {
        if (this !is Activity) {
            // Starting an activity from a context outside an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, or the platform rejects it; the flag is added to the
            // caller's Intent itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    }
}

@JvmName("safeStartActivityFrom")
fun Context.safeStartActivity(intent: Intent) = safeStartActivity(this, intent)

fun safeStartActivity(context: Context?, cls: Class<*>) {
    context?.apply {
        safeStartActivity(this, Intent(this, cls))
    }
}
