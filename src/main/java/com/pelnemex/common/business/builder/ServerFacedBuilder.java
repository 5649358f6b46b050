/*
 * Collects settings through setters that each return the same instance for chaining; the business
 * line ID falls back to the value from AppConfig.meta() when none was set.
 */
package com.pelnemex.common.business.builder;

import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;

public class ServerFacedBuilder {
    private String proId;//	业务线id	string
    private String appName;//	app名称	string
    private int logoResource;//	logo图标	drawable资源ID

    public String getAppName() {
        return appName;
    }

    public int getLogoResource() {
        return logoResource;
    }

    public String getProId() {
        // Both null and "" count as unset, so setProId("") also yields the configured ID, which is
        // read again on every call.
        if (TextUtils.isEmpty(proId)) {
            return AppConfig.meta().getProId();
        }
        return proId;
    }

    @Deprecated
    public ServerFacedBuilder setAppName(String appName) {
        this.appName = appName;
        return this;
    }

    @Deprecated
    public ServerFacedBuilder setLogoResource(int logoResource) {
        this.logoResource = logoResource;
        return this;
    }

    public ServerFacedBuilder setProId(String proId) {
        this.proId = proId;
        return this;
    }
}
