/*
 * Reads manifest meta-data and display metrics for the running package.
 */
package com.pelnemex.common.function;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.pelnemex.common.DeviceUtil;

public class DeviceInfoUtil {

    /**
     * 清单 application 下 meta-data 的值（数字也以字符串返回）；没有该项时为 null
     */
    public static String getAppMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // String.valueOf turns integer or boolean meta-data into text; for example, an integer
            // 5 becomes "5".
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // The lookup always names the app's own package, so this branch only maps the checked
            // exception to null.
            return null;
        }
    }

    /**
     * 渠道名，即 meta-data "category"，如 "chn-googleplay"
     */
    public static String getAppChannel(Context context) {
        return getAppMetaData(context, "category");
    }

    public static String getVersionName(Context context) {
        return DeviceUtil.getVersionName(context);
    }

    /**
     * 屏幕分辨率，如 "1080*2340"
     */
    public static String getDeviceResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Uses the pixel sizes of the current display metrics, so width and height swap when the
        // orientation changes.
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
