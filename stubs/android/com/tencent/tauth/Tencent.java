/*
 * Ignores createInstance's context and authorities; isSessionValid is always false,
 * onActivityResultData handles nothing, and login calls onError at once and returns -1.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import java.util.Map;

/**
 * 腾讯 QQ 互联 SDK 的替身（该 SDK 不在任何 Maven 仓库）：只有 app 调用的成员。
 * 没有会话；login 立即以“QQ SDK 未安装”回到 listener.onError，登录按钮由此落到服务的失败处理。
 */
public class Tencent {
    private final QQToken qqToken;

    private Tencent(String appId) {
        qqToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return false;
    }

    public String getAccessToken() {
        return qqToken.getAccessToken();
    }

    public String getOpenId() {
        return qqToken.getOpenId();
    }

    public void setOpenId(String openId) {
        qqToken.setOpenId(openId);
    }

    public void setAccessToken(String token, String expires) {
        qqToken.setAccessToken(token, expires);
    }

    public QQToken getQQToken() {
        return qqToken;
    }

    public int login(Activity activity, IUiListener listener, Map<String, Object> params) {
        listener.onError(new UiError(-1, "QQ SDK not installed", "QQ SDK not installed"));
        return -1;
    }
}
