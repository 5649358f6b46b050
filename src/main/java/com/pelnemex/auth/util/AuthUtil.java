package com.pelnemex.auth.util;

import android.content.Context;

import com.pelnemex.common.GooglePlayUtil;

/**
 * 检测第三方登录APP是否安装
 */
public class AuthUtil {

    /**
     * Checks the Google Play services package, not a Google account or sign-in app.
     */
    public static boolean isGoogleServicesInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.google.android.gms");
    }

    /**
     * 检查是否安装了QQ
     *
     * @param context c
     * @return true 安装
     */
    public static boolean isQQInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.tencent.mobileqq")
                || GooglePlayUtil.isAppInstalled(context, "com.tencent.tim")
                || GooglePlayUtil.isAppInstalled(context, "com.tencent.minihd.qq");
    }

    /**
     * 检查是否安装了微信
     *
     * @param context c
     * @return true 安装
     */
    public static boolean isWeChatInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 检查是否安装了钉钉
     *
     * @param context c
     * @return true 安装
     */
    public static boolean isDingTalkInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.alibaba.android.rimet");
    }

}
