/*
 * Static pass-through to android.util.Log at debug, info and error levels, with or without a
 * caller tag.
 */
package com.pelnemex.common.logger;

import android.util.Log;

/**
 * 日志输出，未给 tag 时使用 "Logger"。
 */
public class Logger {
    private static final String TAG = "Logger";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(Throwable throwable, String msg) {
        // Passing the throwable makes Log append its stack trace after msg.
        Log.e(TAG, msg, throwable);
    }
}
