/*
 * Builds the Twitter login request from a session supplied by the login manager, using the
 * configured app id as client id.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.auth.util.Constant
import com.twitter.sdk.android.core.TwitterAuthToken
import com.twitter.sdk.android.core.TwitterSession

class TwitterAuthLogin : WXBaseAuthLogin() {
    private var twitterSession: TwitterSession? = null

    override fun getClientId(): String? = Constant.AccountLoginConfig.TWITTER_APP_ID

    // Empty when the session, token or secret is missing
    override fun getParams(): MutableMap<String, String> {
        // Either early return yields an empty map rather than a partial one. Reaching the map
        // below means the session was non-null, which the later non-null assertions rely on.
        val accessToken = twitterSession?.authToken?.token ?: return mutableMapOf()
        val accessSecret = twitterSession?.authToken?.secret ?: return mutableMapOf()

        return mutableMapOf(
            "access_token" to accessToken,
            "access_secret" to accessSecret,
            "user_id" to twitterSession!!.userId.toString(),
            "user_name" to twitterSession!!.userName
        )
    }

    /**
     * Must be called before getParams, or getParams returns an empty map.
     */
    fun setTwitterSession(session: TwitterSession) {
        this.twitterSession = session
    }

    override fun getPlatform(): String {
        return "twitter"
    }

    override fun isChinesePlatform(): Boolean = false
}
