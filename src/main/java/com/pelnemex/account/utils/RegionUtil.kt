/*
 * Returns "cn" for mainland distributions. Otherwise it returns the device country, with "cn",
 * null or empty mapped to "us".
 */
package com.pelnemex.account.utils

import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig

object RegionUtil {
    /**
     * 获取区域
     */
    @JvmStatic
    fun getRegionCode(): String {
        return when {
            AppConfig.distribution().isMainland() -> "cn"
            else -> {
                val country = LocalEnvUtil.getCountry()
                if ("cn" == country || country.isNullOrEmpty()) "us"
                else country
            }
        }
    }
}
