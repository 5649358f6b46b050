/*
 * Static holder for four shared configuration objects. init loads distribution, meta and version
 * from the Context. Screen needs no loading because it reads sizes on every call. The getters
 * return the same instances whether or not init has run.
 */
package com.pelnemex.common.business.api;

import android.content.Context;
import android.text.TextUtils;

import com.pelnemex.common.business.api.domain.Distribution;
import com.pelnemex.common.business.api.domain.Meta;
import com.pelnemex.common.business.api.domain.Screen;
import com.pelnemex.common.business.api.domain.Version;
import com.pelnemex.common.business.cache.CommonTestConfig;
import com.pelnemex.common.oss.upload.Region;

/**
 * 应用级配置入口：分发地区、元信息、版本、屏幕与网关地址。
 * CommonApplication.init() 调用 init 后各项才有值。
 */
public class AppConfig {
    private static final Distribution distribution = new Distribution();
    private static final Meta meta = new Meta();
    private static final Version version = new Version();
    private static final Screen screen = new Screen();

    public static void init(Context context) {
        // The calls run in this order. None of the three depends on another here.
        distribution.loadDistributionInfo(context);
        meta.loadMetaData(context);
        version.loadVersionInfo(context);
    }

    public static Distribution distribution() {
        return distribution;
    }

    public static Meta meta() {
        return meta;
    }

    public static Version version() {
        return version;
    }

    public static Screen screen() {
        return screen;
    }

    /**
     * 网关地址：设置了 lightpdf.host 时为该地址，否则按分发地区取国内或海外的正式网关
     */
    public static String getCommonHost() {
        // Read on every call, so setting or clearing the system property takes effect without
        // reinitializing.
        String host = CommonTestConfig.getHost();
        if (!TextUtils.isEmpty(host)) {
            return host;
        }
        return distribution.isMainland() ? Region.MAINLAND.getGatewayUrl() : Region.OVERSEAS.getGatewayUrl();
    }
}
