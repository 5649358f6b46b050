package com.meituan.android.walle;

import android.content.Context;

/**
 * Walle 渠道读取的替身（Walle 不在 Maven Central）。Walle 在打包后把渠道信息写进 APK 签名块，
 * 本项目的构建不做这一步，所以没有任何渠道信息可读，get 总是返回 null。
 */
public final class WalleChannelReader {

    private WalleChannelReader() {
    }

    public static String get(Context context, String key) {
        return null;
    }
}
