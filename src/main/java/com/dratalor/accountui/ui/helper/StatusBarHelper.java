package com.dratalor.accountui.ui.helper;

import android.app.Activity;

import com.pelnemex.mvvmframework.util.StatusBarUtil;

/**
 * 账户页面的状态栏文字颜色：dark 为 true 时深色文字（浅色背景）。
 * Status bar text colour for the account screens; dark text when dark is true.
 */
public class StatusBarHelper {

    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        StatusBarUtil.INSTANCE.setStatusBarDarkTheme(activity, dark);
    }
}
