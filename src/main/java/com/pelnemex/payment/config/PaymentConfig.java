/*
 * Resolves the base URL of the payment service and builds request URLs and bearer header values
 * from it. A non-empty URL from CommonTestConfig overrides everything. Otherwise the
 * test-environment flag and the mainland distribution flag together pick one of four fixed
 * endpoints.
 */
package com.pelnemex.payment.config;

import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.business.cache.CommonTestConfig;
import com.pelnemex.payment.PaymentApplication;

public class PaymentConfig {

    private static final String PAYMENT_ENDPOINT_TEST_MAINLAND = "https://devaw.example/base/payment";
    private static final String PAYMENT_ENDPOINT_TEST_OVERSEAS = "https://devgw.example/base/payment";

    private static final String PAYMENT_ENDPOINT_MAINLAND = "https://aw.example/base/payment";
    private static final String PAYMENT_ENDPOINT_OVERSEAS = "https://gw.example/base/payment";


    public static String getEndpoint() {
        String paymentUrl = CommonTestConfig.urlPrefix().getPaymentUrl();
        // An empty or null override falls through to the built-in endpoints.
        if (!TextUtils.isEmpty(paymentUrl)) {
            return paymentUrl;
        } else {
            if (PaymentApplication.getInstance().isTestEnv()) {
                if (AppConfig.distribution().isMainland()) {
                    return PAYMENT_ENDPOINT_TEST_MAINLAND;
                } else {
                    return PAYMENT_ENDPOINT_TEST_OVERSEAS;
                }
            } else {
                if (AppConfig.distribution().isMainland()) {
                    return PAYMENT_ENDPOINT_MAINLAND;
                } else {
                    return PAYMENT_ENDPOINT_OVERSEAS;
                }
            }
        }
    }

    public static String getPaymentUrl(String url) {
        // Plain concatenation with no separator added, so getPaymentUrl("/order") yields the
        // endpoint followed by "/order".
        return getEndpoint() + url;
    }

    public static String addBearer(String token) {
        // String concatenation turns a null token into "Bearer null".
        return "Bearer " + token;
    }
}
