/*
 * loadMetaData is the only place sp is assigned, so it must run before updateAppType or
 * saveSelfAttributionId. Those two write through to both the field and the file, so the next
 * loadMetaData returns the updated values.
 */
package com.pelnemex.common.business.api.domain;

import android.content.Context;
import android.content.SharedPreferences;

import com.melvovan.lightpdf.BuildConfig;
import com.pelnemex.common.function.DeviceInfoUtil;

/**
 * 应用元信息：产品 id、内置渠道（appType）与归因后更新的渠道、构建日期、是否调试构建。
 * 产品 id、渠道和构建日期来自清单 meta-data "pro_id"、"category"、"build_date"；
 * 归因结果存于 SharedPreferences。
 */
public class Meta {
    private static final String SP_NAME = "common_meta";
    private static final String KEY_APP_TYPE = "app_type";
    private static final String KEY_SELF_ATTRIBUTION_ID = "self_attribution_id";

    private SharedPreferences sp;
    private String proId;
    private String buildInAppType = "";
    private String appType = "";
    private String buildDate = "";
    private String selfAttributionId;

    public void loadMetaData(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Unlike the other manifest values, proId is not passed through orEmpty, so it stays null
        // when the key is missing.
        proId = DeviceInfoUtil.getAppMetaData(context, "pro_id");
        buildInAppType = orEmpty(DeviceInfoUtil.getAppChannel(context));
        buildDate = orEmpty(DeviceInfoUtil.getAppMetaData(context, "build_date"));
        // A stored channel wins. With nothing stored, the built-in channel is used, so a fresh
        // install reports the channel baked into the package.
        appType = sp.getString(KEY_APP_TYPE, buildInAppType);
        selfAttributionId = sp.getString(KEY_SELF_ATTRIBUTION_ID, null);
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }

    public boolean isDebug() {
        // A compile-time constant, fixed for each build.
        return BuildConfig.DEBUG;
    }

    public String getProId() {
        return proId;
    }

    /**
     * 安装包内置的渠道
     */
    public String getBuildInAppType() {
        return buildInAppType;
    }

    /**
     * 当前渠道：归因更新过则为更新后的值，否则为内置渠道
     */
    public String getAppType() {
        return appType;
    }

    public void updateAppType(String appType) {
        this.appType = appType;
        sp.edit().putString(KEY_APP_TYPE, appType).apply();
    }

    public String getSelfAttributionId() {
        return selfAttributionId;
    }

    public void saveSelfAttributionId(String attributionId) {
        selfAttributionId = attributionId;
        sp.edit().putString(KEY_SELF_ATTRIBUTION_ID, attributionId).apply();
    }

    public String getBuildDate() {
        return buildDate;
    }
}
