/*
 * Supplies the Google login parameters: setToken stores an ID token that is sent as "id_token"
 * with the Google client id, and isChinesePlatform returns false.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.Constant

class GoogleAuthLogin : WXBaseAuthLogin() {
    private var authToken: String? = null

    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.GOOGLE_APP_ID
    }

    override fun getParams(): MutableMap<String, String> {
        // Without a token an empty map is returned, and the base class adds only client_id.
        if (authToken == null) {
            return mutableMapOf()
        }
        return mutableMapOf("id_token" to authToken!!)
    }

    override fun getPlatform(): String {
        return "google"
    }

    override fun isChinesePlatform(): Boolean {
        return false
    }

    fun setToken(token: String) {
        this.authToken = token
    }
}
