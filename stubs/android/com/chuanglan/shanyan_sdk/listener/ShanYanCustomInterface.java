package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

/** 闪验（创蓝）一键登录 SDK 的替身（该 SDK 不在任何 Maven 仓库）：只有 app 调用的成员。 */
public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
