package com.tencent.tauth;

/** 腾讯 QQ 互联 SDK 的替身（见 Tencent）：回调接口。 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
