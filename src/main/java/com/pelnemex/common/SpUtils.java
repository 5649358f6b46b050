/*
 * Static wrappers over one private SharedPreferences file named by SP_NAME. Each call looks the
 * file up again from the given Context; Android caches the instance per name, so repeated lookups
 * are cheap. Writes use apply(), which updates the in-memory values at once and saves them to disk
 * in the background.
 */
package com.pelnemex.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用通用的 SharedPreferences 读写，所有键存于同一文件。
 */
public class SpUtils {
    private static final String SP_NAME = "common_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // Returns null when the key is absent. Reading a key that was stored with another type
        // throws ClassCastException.
        return sp(context).getString(key, null);
    }

    public static void putString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return sp(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
