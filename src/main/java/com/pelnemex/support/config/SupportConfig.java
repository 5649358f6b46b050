/*
 * Chooses the support API base URL. A non-empty override from CommonTestConfig always wins.
 * Otherwise the debug flag picks the test or production hosts, and the mainland distribution flag
 * picks between the two regional hosts of that pair.
 */
package com.pelnemex.support.config;

import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;

public class SupportConfig {
    private static final String SUPPORT_ENDPOINT_MAINLAND = "https://aw.support-api.example/base/support";
    private static final String SUPPORT_ENDPOINT_OVERSEAS = "https://gw.support-api.example/base/support";
    private static final String SUPPORT_ENDPOINT_TEST_MAINLAND = "https://devaw.support-api.example/base/support";
    private static final String SUPPORT_ENDPOINT_TEST_OVERSEAS = "https://devgw.support-api.example/base/support";

    public static String getEndpoint() {
        String supportUrl = CommonTestConfig.urlPrefix().getSupportUrl();
        // TextUtils.isEmpty treats null and "" alike, so either one falls through to the built-in
        // endpoints.
        if (!TextUtils.isEmpty(supportUrl)) return supportUrl;
        // For example, a release build that is not mainland skips both test branches and returns
        // SUPPORT_ENDPOINT_OVERSEAS.
        if (AppConfig.meta().isDebug()) {
            if (AppConfig.distribution().isMainland()) {
                return SUPPORT_ENDPOINT_TEST_MAINLAND;
            } else {
                return SUPPORT_ENDPOINT_TEST_OVERSEAS;
            }
        } else {
            if (AppConfig.distribution().isMainland()) {
                return SUPPORT_ENDPOINT_MAINLAND;
            } else {
                return SUPPORT_ENDPOINT_OVERSEAS;
            }
        }
    }
}
