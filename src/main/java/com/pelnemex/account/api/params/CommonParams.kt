/*
 * Fills request parameter and header maps in place and returns the same map so calls can chain.
 * The device fields are read once, when the object first loads, so the application context must be
 * ready by then. A key that is already in the map is overwritten.
 */
package com.pelnemex.account.api.params

import android.os.Build
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.LocalEnvUtil

object CommonParams {

    private val osName: String = Build.BRAND
    private val osVersion: String = Build.VERSION.RELEASE
    /**
     * Computed once and reused for every later call, not read again per request.
     */
    private val deviceHash: String = DeviceUtil.getNewDeviceId(AccountApplication.getContext())

    fun addAccountBaseParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map["product_id"] = AccountApplication.getInstance().proId
        // An empty language falls back to "en".
        map["language"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        map["cli_os"] = "android"
        map["app_type"] = AccountApplication.getInstance().getAppType()
        return map
    }

    fun addLoginBaseParams(map: MutableMap<String, String>): MutableMap<String, String> {
        map.run {
            // Blank values are skipped, so the key is left out rather than sent empty.
            if (osName.isNotBlank()) {
                map["os_name"] = osName
            }
            if (osVersion.isNotBlank()) {
                map["os_version"] = osVersion
            }
            if (deviceHash.isNotBlank()) {
                map["device_hash"] = deviceHash
            }
        }
        return map
    }

    /**
     * A null or empty token leaves the map unchanged. Any other token sets Authorization to the
     * value from AccountConfig.addBearer.
     */
    fun addTokenHeader(map: MutableMap<String, String>, token: String?): MutableMap<String, String> {
        token?.let {
            if (it.isEmpty())
                // This only leaves the let block, so the unchanged map is still returned below.
                return@let

            map["Authorization"] = AccountConfig.addBearer(it)
        }
        return map
    }
}
