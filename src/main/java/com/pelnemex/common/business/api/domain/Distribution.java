/*
 * Decides whether the app runs as a mainland or overseas distribution and holds the result for the
 * query methods. loadDistributionInfo must run first; before it runs, getDistributionType returns
 * null and both isMainland and isOverseas return false. It reuses a cached type if one exists.
 * Otherwise it asks the install channel, the mobile country code, Walle channel data and manifest
 * meta-data in turn, and caches the first answer.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelnemex.common.business.cache.CommonCache;
import com.pelnemex.common.function.DeviceInfoUtil;
import com.meituan.android.walle.WalleChannelReader;

import java.util.Locale;

public class Distribution {

    private DistributionType distributionType;

    /**
     * Codes 1 and 2 match the enum values and 3 also means OVERSEAS. Code 4 defers to the locale
     * country, and anything else, including 0, gives null so the caller tries its next source.
     */
    private DistributionType convert2DistributionType(int type) {
        switch (type) {
            case 1:
                return DistributionType.MAINLAND;
            case 2:
            case 3:
                return DistributionType.OVERSEAS;
            case 4:
                return fromLocaleCountry();
            default:
                return null;
        }
    }

    private DistributionType fromLocalMcc(Context context) {
        int mcc = context.getResources().getConfiguration().mcc;
        // mcc is 0 when no mobile country code is known, which returns null so the next source is
        // tried; 460 gives MAINLAND and any other positive code gives OVERSEAS.
        if (mcc > 0) {
            return mcc == 460 ? DistributionType.MAINLAND : DistributionType.OVERSEAS;
        }
        return null;
    }

    private DistributionType fromLocaleCountry() {
        String country = Locale.getDefault().getCountry();
        return "cn".equalsIgnoreCase(country) ? DistributionType.MAINLAND : DistributionType.OVERSEAS;
    }

    private DistributionType fromMetaData(Context context) {
        DistributionType type = null;
        try {
            PackageManager pm = context.getPackageManager();
            String applicationPackageName = context.getPackageName();
            ApplicationInfo appInfo = pm.getApplicationInfo(applicationPackageName, PackageManager.GET_META_DATA);
            // A missing meta-data bundle throws and the exception is swallowed, and an absent key
            // reads as 0, which maps to null. Both cases end in the MAINLAND default below, so
            // this method never returns null.
            type = convert2DistributionType(appInfo.metaData.getInt("distribution_type"));
        } catch (Exception ignored) {
        }
        if (type == null) {
            type = DistributionType.MAINLAND;
        }
        return type;
    }

    private DistributionType fromWalle(Context context) {
        DistributionType distributionType = null;
        try {
            String value = WalleChannelReader.get(context, "DISTRIBUTION_TYPE");
            if (value != null) {
                // Non-numeric text, or any Exception or Error from the reader, leaves the result
                // null.
                distributionType = convert2DistributionType(Integer.parseInt(value));
            }
        } catch (Exception | Error ignored) {
        }
        return distributionType;
    }

    private boolean isGooglePlayChannel(Context context) {
        final String appChannel = DeviceInfoUtil.getAppChannel(context);
        return appChannel != null && appChannel.startsWith("chn-google");
    }

    public DistributionType getDistributionType() {
        return distributionType;
    }

    public boolean isMainland() {
        return distributionType == DistributionType.MAINLAND;
    }

    public boolean isOverseas() {
        return distributionType == DistributionType.OVERSEAS;
    }

    /**
     * 拉取分发信息
     */
    public void loadDistributionInfo(final Context context) {
        DistributionType t = CommonCache.getDistributionType(context);
        if (t != null) {
            distributionType = t;
            return;
        }

        // Each assignment doubles as the null test that passes control to the next source. Because
        // fromMetaData cannot return null, the value saved to the cache is never null.
        if (isGooglePlayChannel(context)) {
            distributionType = DistributionType.OVERSEAS;
        } else if ((distributionType = fromLocalMcc(context)) == null) {
            if ((distributionType = fromWalle(context)) == null) {
                distributionType = fromMetaData(context);
            }
        }
        CommonCache.saveDistributionType(context, distributionType);
    }

    public enum DistributionType {
        /**
         * 国内
         */
        MAINLAND(1),
        /**
         * 海外
         */
        OVERSEAS(2);

        private final int value;

        DistributionType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
