/*
 * Login parameter keys, each set here to its own name.
 */
package com.tencent.connect.common;

/** 腾讯 QQ 互联 SDK 的替身（见 com.tencent.tauth.Tencent）：login 参数的键。 */
public final class Constants {
    public static final String KEY_RESTORE_LANDSCAPE = "KEY_RESTORE_LANDSCAPE";
    public static final String KEY_SCOPE = "KEY_SCOPE";
    public static final String KEY_QRCODE = "KEY_QRCODE";
    public static final String KEY_ENABLE_SHOW_DOWNLOAD_URL = "KEY_ENABLE_SHOW_DOWNLOAD_URL";

    private Constants() {
    }
}
