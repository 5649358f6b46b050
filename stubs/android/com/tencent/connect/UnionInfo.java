/*
 * getUnionId never succeeds here: it ignores the context and token and calls onError at once with
 * code -1.
 */
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/** 腾讯 QQ 互联 SDK 的替身（见 com.tencent.tauth.Tencent）：取 unionid，这里总是答“未安装”。 */
public class UnionInfo {
    public UnionInfo(Context context, QQToken token) {
    }

    public void getUnionId(IUiListener listener) {
        listener.onError(new UiError(-1, "QQ SDK not installed", "QQ SDK not installed"));
    }
}
