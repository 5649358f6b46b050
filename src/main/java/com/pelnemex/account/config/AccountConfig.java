/*
 * Builds passport request URLs. getEndpoint returns a configured override when one is set;
 * otherwise it picks one of four fixed base URLs by test versus production and mainland versus
 * overseas. getAccountUrl appends a path to that endpoint, and addBearer puts the Bearer scheme
 * prefix in front of a token.
 */
package com.pelnemex.account.config;

import android.text.TextUtils;

import com.pelnemex.account.AccountApplication;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;

public class AccountConfig {

    private static final String PASSPORT_ENDPOINT_OVERSEAS = "https://gw.api.example/base/passport";
    private static final String PASSPORT_ENDPOINT_MAINLAND = "https://aw.api.example/base/passport";

    private static final String PASSPORT_ENDPOINT_TEST_OVERSEAS = "https://devgw.api.example/base/passport";
    private static final String PASSPORT_ENDPOINT_TEST_MAINLAND = "https://devaw.api.example/base/passport";

    /**
     * 获取账号中心请求地址
     *
     * @param path
     * @return
     */
    public static String getAccountUrl(String path) {
        return getEndpoint() + path;
    }

    /**
     * 获取域名地址
     *
     * @return
     */
    public static String getEndpoint() {
        //从配置中取出账号中心接口域名
        String urlPrefix = CommonTestConfig.urlPrefix().getPassportUrl();
        // A non-empty override from the test config wins over both environment flags; an empty or
        // null prefix falls through to the fixed URLs.
        if (!TextUtils.isEmpty(urlPrefix)) return urlPrefix;
        String url = "";
        if (AccountApplication.getInstance().isTestEnvironment()) {
            if (AppConfig.distribution().isMainland()) {
                url = PASSPORT_ENDPOINT_TEST_MAINLAND;
            } else {
                url = PASSPORT_ENDPOINT_TEST_OVERSEAS;
            }
        } else {
            if (AppConfig.distribution().isMainland()) {
                url = PASSPORT_ENDPOINT_MAINLAND;
            } else {
                url = PASSPORT_ENDPOINT_OVERSEAS;
            }
        }
        return url;
    }

    /**
     * 添加Bearer前缀
     *
     * @param token
     * @return
     */
    public static String addBearer(String token) {
        // String concatenation turns a null token into "Bearer null" rather than failing.
        return "Bearer " + token;
    }
}
