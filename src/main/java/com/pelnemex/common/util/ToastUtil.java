/*
 * Shows short toasts, either on the caller's thread or, through showSafe, by posting to the
 * main-thread handler that HandlerUtil supplies.
 */
package com.pelnemex.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.pelnemex.common.HandlerUtil;

/**
 * 短时 Toast。showSafe 可在任意线程调用，context 为 null 时不显示。
 */
public class ToastUtil {

    public static void show(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToastShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 屏幕居中显示
     */
    public static void showCenter(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showSafe(Context context, int resId) {
        if (context == null) {
            return;
        }
        // Resolving the text here lets the resource-id overload reuse the posting path of the
        // String overload.
        showSafe(context, context.getString(resId));
    }

    public static void showSafe(Context context, String msg) {
        if (context == null) {
            return;
        }
        // The toast is built with the application context, so the posted task holds no activity
        // that might be destroyed before the main thread runs it.
        Context appContext = context.getApplicationContext();
        HandlerUtil.getMainHandler().post(() -> Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show());
    }
}
