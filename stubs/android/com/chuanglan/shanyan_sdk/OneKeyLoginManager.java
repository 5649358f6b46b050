/*
 * init, getPhoneInfo and openLoginAuth call their listener at once, on the calling thread, with
 * code 1023 and one fixed result. The login listener is never called, and getOperatorType always
 * gives "unknown".
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;

import com.chuanglan.shanyan_sdk.listener.ActionListener;
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.LoginActivityStatusListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

/**
 * 闪验（创蓝）一键登录 SDK 的替身（该 SDK 不在任何 Maven 仓库）：只有 app 调用的成员。
 * 没有运营商取号能力：init、取号、拉起授权页都以“SDK 未安装”的失败码回调，
 * 于是一键登录预取号失败，app 走自己的手机号登录页。
 */
public class OneKeyLoginManager {
    /** 替身的失败码（非 1022/1000，即失败）。 */
    private static final int NOT_INSTALLED = 1023;
    private static final String NOT_INSTALLED_RESULT = "{\"innerDesc\":\"one-key login SDK not installed\"}";
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitListener listener) {
        listener.getInitStatus(NOT_INSTALLED, NOT_INSTALLED_RESULT);
    }

    public void getPhoneInfo(GetPhoneInfoListener listener) {
        listener.getPhoneInfoStatus(NOT_INSTALLED, NOT_INSTALLED_RESULT);
    }

    public void setAuthThemeConfig(ShanYanUIConfig portrait, ShanYanUIConfig landscape) {
    }

    public void openLoginAuth(boolean finish, OpenLoginAuthListener openListener, OneKeyLoginListener loginListener) {
        openListener.getOpenLoginAuthStatus(NOT_INSTALLED, NOT_INSTALLED_RESULT);
    }

    public void finishAuthActivity() {
    }

    public void removeAllListener() {
    }

    public void setLoadingVisibility(boolean visible) {
    }

    public void setCheckBoxValue(boolean checked) {
    }

    public String getOperatorType(Context context) {
        return "unknown";
    }

    public void setActionListener(ActionListener listener) {
    }

    public void setLoginActivityStatusListener(LoginActivityStatusListener listener) {
    }
}
