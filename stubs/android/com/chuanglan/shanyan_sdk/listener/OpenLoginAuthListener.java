package com.chuanglan.shanyan_sdk.listener;

/** 闪验（创蓝）一键登录 SDK 的替身（该 SDK 不在任何 Maven 仓库）：只有 app 调用的成员。 */
public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
