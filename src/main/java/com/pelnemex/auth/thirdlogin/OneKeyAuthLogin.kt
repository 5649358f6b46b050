/*
 * Supplies the one-key login parameters for platform "quicklogin", which getProvider maps to
 * provider "flash". setToken must run before loginAuth, or no token is sent.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.Constant
import java.util.UUID

/**
 * 1键登录授权登录
 */
class OneKeyAuthLogin : WXBaseAuthLogin() {
    private var oneKeyToken: String? = null

    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.ONE_KEY_APP_ID
    }

    override fun getParams(): MutableMap<String, String> {
        // out_id is a new random UUID on every call, so two calls give different values, while
        // country_code is always "CN".
        return if (oneKeyToken == null) mutableMapOf() else mutableMapOf(
            "token" to oneKeyToken!!,
            "country_code" to "CN",
            "out_id" to UUID.randomUUID().toString()
        )
    }

    override fun getPlatform(): String {
        return "quicklogin"
    }

    fun setToken(token: String) {
        this.oneKeyToken = token
    }
}
