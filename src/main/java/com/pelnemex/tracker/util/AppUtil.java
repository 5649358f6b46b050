/*
 * Checks whether the Play Store and Google Play services packages are installed, looking each up
 * by package name through GooglePlayUtil.
 */
package com.pelnemex.tracker.util;

import android.content.Context;

import com.pelnemex.common.GooglePlayUtil;

public class AppUtil {
    public static boolean isGooglePlayInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.android.vending");
    }

    public static boolean isGoogleServicesInstalled(Context context) {
        return GooglePlayUtil.isAppInstalled(context, "com.google.android.gms");
    }
}
