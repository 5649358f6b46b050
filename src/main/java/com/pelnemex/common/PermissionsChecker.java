/*
 * Checks runtime permissions through ContextCompat and reads the grant results of a permission
 * request. A permission counts as lacking only when the check returns PERMISSION_DENIED.
 */
package com.pelnemex.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查
 */
public class PermissionsChecker {

    public static boolean isOverMarshmallow() {
        // M is API 23, the level from which dangerous permissions are granted at runtime.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 缺少其中任一权限时为 true
     */
    public static boolean lacksPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                return true;
            }
        }
        // Passing no permissions gives false.
        return false;
    }

    /**
     * 缺少的权限；全部已授予时为 null
     */
    public static String[] getLackPermission(Context context, String... permissions) {
        List<String> lacks = new ArrayList<>();
        for (String permission : permissions) {
            if (lacksPermission(context, permission)) {
                lacks.add(permission);
            }
        }
        // Returns null rather than an empty array, so callers must check for null before using it.
        return lacks.isEmpty() ? null : lacks.toArray(new String[0]);
    }

    public static boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        // An empty results array also gives true.
        return true;
    }

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED;
    }
}
