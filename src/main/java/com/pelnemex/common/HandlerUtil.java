/*
 * Creates a new Handler on the main thread's looper each call.
 */
package com.pelnemex.common;

import android.os.Handler;
import android.os.Looper;

public class HandlerUtil {

    /**
     * 主线程 Handler
     */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
