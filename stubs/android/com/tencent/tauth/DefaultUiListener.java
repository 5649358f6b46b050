/*
 * Callback base whose four handlers all do nothing.
 */
package com.tencent.tauth;

/** 腾讯 QQ 互联 SDK 的替身（见 Tencent）：回调的空实现。 */
public class DefaultUiListener implements IUiListener {
    @Override
    public void onComplete(Object response) {
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onWarning(int code) {
    }
}
