/*
 * Returns the app's internal cache directory, whose files the system may delete when storage runs
 * low.
 */
package com.pelnemex.common.storage;

import android.content.Context;

import java.io.File;

public class StoragePath {

    /**
     * 应用内部缓存目录
     */
    public static File getCacheDirectory(Context context) {
        return context.getCacheDir();
    }
}
