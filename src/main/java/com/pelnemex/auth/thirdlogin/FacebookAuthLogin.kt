/*
 * Supplies the Facebook login parameters: setToken stores the access token, getParams sends it as
 * "access_token", and isChinesePlatform returns false.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.Constant

class FacebookAuthLogin : WXBaseAuthLogin() {
    private var authToken: String? = null
    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.FACEBOOK_APP_ID
    }

    /**
     * Before setToken is called the map is empty, so the request carries only client_id.
     */
    override fun getParams(): MutableMap<String, String> {
        if (authToken == null) {
            return mutableMapOf()
        }
        return mutableMapOf("access_token" to authToken!!)
    }

    override fun getPlatform(): String {
        return "facebook"
    }

    override fun isChinesePlatform(): Boolean {
        return false
    }

    fun setToken(token: String) {
        this.authToken = token
    }
}
