/*
 * Reads and writes single values in named SharedPreferences files through one shared instance.
 * Each call resolves the file again from the context that CommonApplication.getContext supplies.
 * Every put uses apply, so a get right after it sees the new value in memory while the disk write
 * finishes later.
 */
package com.pelnemex.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.CommonApplication;

/**
 * 按文件名区分的 SharedPreferences 读写，使用 CommonApplication 的 context。
 */
public class PreferenceUtil {
    private static final PreferenceUtil INSTANCE = new PreferenceUtil();

    public static PreferenceUtil getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp(String name) {
        // MODE_PRIVATE limits the file to this app, and Android caches each named instance, so
        // looking it up on every call does not reread the file.
        return CommonApplication.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String name, String key, String defValue) {
        return sp(name).getString(key, defValue);
    }

    public void putString(String name, String key, String value) {
        sp(name).edit().putString(key, value).apply();
    }

    public boolean getBoolean(String name, String key, boolean defValue) {
        return sp(name).getBoolean(key, defValue);
    }

    public void putBoolean(String name, String key, boolean value) {
        sp(name).edit().putBoolean(key, value).apply();
    }

    public long getLong(String name, String key, long defValue) {
        return sp(name).getLong(key, defValue);
    }

    public void putLong(String name, String key, long value) {
        sp(name).edit().putLong(key, value).apply();
    }
}
