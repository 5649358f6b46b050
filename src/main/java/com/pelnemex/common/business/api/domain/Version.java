/*
 * Caches the version name from DeviceUtil when loadVersionInfo runs. Until then getVersionName
 * returns null.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;

import com.pelnemex.common.DeviceUtil;

/**
 * 应用版本
 */
public class Version {
    private String versionName;

    public void loadVersionInfo(Context context) {
        versionName = DeviceUtil.getVersionName(context);
    }

    public String getVersionName() {
        return versionName;
    }
}
