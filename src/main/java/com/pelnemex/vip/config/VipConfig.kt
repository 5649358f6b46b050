/*
 * Builds the VIP API base URL and full method URLs from it. A non-empty override from
 * CommonTestConfig wins. Otherwise the test-environment flag and the mainland-distribution flag
 * pick one of four constants. The getter runs on every access, so a change to any of these inputs
 * applies from the next call.
 */
package com.pelnemex.vip.config

import android.text.TextUtils
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.business.cache.CommonTestConfig
import kotlin.jvm.JvmStatic

object VipConfig {
    private const val VIP_ENDPOINT_OVERSEAS = "https://overseas.vip-api.example/base/vip"
    private const val VIP_ENDPOINT_MAINLAND = "https://mainland.vip-api.example/base/vip"
    private const val VIP_ENDPOINT_TEST_OVERSEAS = "https://dev-overseas.vip-api.example/base/vip"
    private const val VIP_ENDPOINT_TEST_MAINLAND = "https://dev-mainland.vip-api.example/base/vip"

    @JvmStatic
    val endpoint: String
        get() {
            val vipUrl = CommonTestConfig.urlPrefix().vipUrl
            if (!TextUtils.isEmpty(vipUrl)) {
                return vipUrl!!
            }
            return if (AccountApplication.getInstance().isTestEnvironment) {
                if (AppConfig.distribution().isMainland) {
                    VIP_ENDPOINT_TEST_MAINLAND
                } else {
                    VIP_ENDPOINT_TEST_OVERSEAS
                }
            } else {
                if (AppConfig.distribution().isMainland) {
                    VIP_ENDPOINT_MAINLAND
                } else {
                    VIP_ENDPOINT_OVERSEAS
                }
            }
        }

    @JvmStatic
    fun getVipUrl(method: String): String {
        // This is plain concatenation with no separator inserted, so the method string must supply
        // its own leading path character.
        return endpoint + method
    }
}
