/*
 * Static accessors over a private SharedPreferences file that holds a device hash string and a
 * distribution type stored as its integer value. Writes use apply(), so they reach memory at once
 * and disk in the background.
 */
package com.pelnemex.common.business.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnemex.common.business.api.domain.Distribution;

/**
 * common 模块的持久缓存：设备 hash 与分发类型。
 */
public class CommonCache {
    private static final String SP_NAME = "common_cache";
    private static final String KEY_DEVICE_HASH = "device_hash";
    private static final String KEY_DISTRIBUTION_TYPE = "distribution_type";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getDeviceHash(Context context) {
        // A missing hash reads as an empty string, not null.
        return sp(context).getString(KEY_DEVICE_HASH, "");
    }

    public static void saveDeviceHash(Context context, String deviceHash) {
        sp(context).edit().putString(KEY_DEVICE_HASH, deviceHash).apply();
    }

    /**
     * 未保存过时为 null
     */
    public static Distribution.DistributionType getDistributionType(Context context) {
        // The stored int, or 0 when absent, is matched against each DistributionType's getValue().
        // An int that matches no type gives null.
        int value = sp(context).getInt(KEY_DISTRIBUTION_TYPE, 0);
        for (Distribution.DistributionType type : Distribution.DistributionType.values()) {
            if (type.getValue() == value) {
                return type;
            }
        }
        return null;
    }

    public static void saveDistributionType(Context context, Distribution.DistributionType type) {
        sp(context).edit().putInt(KEY_DISTRIBUTION_TYPE, type.getValue()).apply();
    }
}
