/*
 * Runs the Twitter sign-in flow. initSDK must run first to create the auth client; until it does,
 * every call through the nullable client does nothing. doPlatformLogin starts authorization, and
 * the host activity must pass its results to setOnActivityResult so the client can finish. On
 * success the session is stored and startAuthLogin is called; setAndCheckAuthLoginParam later
 * hands that session to the TwitterAuthLogin.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.pelnemex.auth.thirdlogin.TwitterAuthLogin
import com.pelnemex.common.isTrue
import com.pelnemex.common.logger.Logger
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient

object TwitterLoginManager : WXBaseLoginManager<TwitterAuthLogin>(TwitterAuthLogin()) {
    private const val TAG = "TwitterLoginManager"

    private var twitterAuthClient: TwitterAuthClient? = null
    /**
     * Set only by a successful authorization and never cleared here, so it keeps the last
     * signed-in session.
     */
    var session: TwitterSession? = null

    fun initSDK() {
        try {
            twitterAuthClient = TwitterAuthClient()
        } catch (e: Exception) {
            // A failed construction leaves the client null, so later login attempts return without
            // any callback.
            Logger.e(e, "TwitterLoginManager init error check code!")
        }
    }

    override fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        try {
            twitterAuthClient?.onActivityResult(requestCode, resultCode, data)
        } catch (e: Exception) {
            Logger.e(e, "TwitterLoginManager setOnActivityResult error 没接入的就twitter不用管")
        }
    }

    override fun doPlatformLogin(activity: Activity) {
        twitterAuthClient?.authorize(activity, object : Callback<TwitterSession>() {
            override fun success(result: Result<TwitterSession>) {
                Log.d(TAG, "登录成功")
                session = result.data
                startAuthLogin()
            }

            override fun failure(e: TwitterException) {
                Log.d(TAG, "登录失败" + e.message)
                // A cancelled authorization is recognised by its message text
                if (e.message?.contains("canceled").isTrue()) {
                    doOnCancelCallback()
                } else {
                    doOnFailureCallback(e.toString(), e.message)
                }
            }
        })
    }

    override fun setAndCheckAuthLoginParam(authLogin: TwitterAuthLogin): Boolean {
        // Returns false when no authorization has succeeded yet.
        session ?: return false
        authLogin.setTwitterSession(session!!)
        return true
    }

    override fun getLoginMethod(): String {
        return "twitter"
    }
}
