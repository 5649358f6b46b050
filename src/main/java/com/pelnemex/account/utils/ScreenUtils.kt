package com.pelnemex.account.utils

import android.content.Context
import android.content.res.Configuration
import com.pelnemex.account.AccountApplication

/**
 * 平板：最小宽度不小于 600dp。
 * A tablet is a device whose smallest width is at least 600dp.
 */
private fun isTablet(context: Context): Boolean =
    context.resources.configuration.smallestScreenWidthDp >= 600

/**
 * 平板且当前横屏。
 * True on a tablet that is in landscape now.
 */
fun isTabletAndLandscape(context: Context): Boolean =
    isTablet(context) && context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

/**
 * 账户页面是否允许横屏：平板上允许，除非 AccountApplication 禁用了横屏。
 * Account screens may turn on tablets, unless landscape is disabled in AccountApplication.
 */
fun Context.isSupportLandscape(): Boolean =
    isTablet(this) && !AccountApplication.getInstance().isLandscapeDisable
