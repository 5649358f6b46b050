/*
 * Connects Facebook SDK login to the shared auth flow. One CallbackManager is registered when the
 * object is created; doPlatformLogin launches a read-permission login through it, and
 * setOnActivityResult forwards activity results back to it. The registered callback maps cancel
 * and error to the base class callbacks. On success it stores the access token and calls
 * startAuthLogin, and setAndCheckAuthLoginParam then copies that token into the FacebookAuthLogin.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent

import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultRegistryOwner

import com.pelnemex.auth.thirdlogin.FacebookAuthLogin
import com.pelnemex.common.logger.Logger
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

object FacebookLoginManager : WXBaseLoginManager<FacebookAuthLogin>(FacebookAuthLogin()) {

    private var facebookToken: String? = null
    /**
     * The same instance is used for registration, login and result forwarding, which is how
     * results reach the registered callback.
     */
    private val faceBookCallBack = CallbackManager.Factory.create()

    init {
        initFacebook()
    }

    private fun initFacebook() {
        try {
            LoginManager.getInstance()
                .registerCallback(faceBookCallBack,
                    object : FacebookCallback<LoginResult> {
                        override fun onCancel() {
                            doOnCancelCallback()
                        }

                        override fun onError(error: FacebookException) {
                            doOnFailureCallback(error.toString(), error.message)
                        }

                        override fun onSuccess(result: LoginResult) {
                            facebookToken = result.accessToken.token
                            startAuthLogin()
                        }
                    })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLoginMethod(): String {
        return "facebook"
    }


    override fun doPlatformLogin(activity: Activity) {
        // Callers that are not a ComponentActivity get no login and no callback at all.
        if (activity is ComponentActivity) {
            // Logging out first clears the current access token, so each call starts a fresh
            // login.
            LoginManager.getInstance().logOut()
            // The rerequest auth type asks again for permissions the user declined before.
            LoginManager.getInstance().setAuthType("rerequest")
            LoginManager.getInstance()
                .logInWithReadPermissions(
                    activity as ActivityResultRegistryOwner,
                    faceBookCallBack,
                    listOf("public_profile")
                )
        }
    }

    override fun setOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        try {
            faceBookCallBack.onActivityResult(requestCode, resultCode, intent)
        } catch (e: Exception) {
            Logger.e(e,"FacebookLoginManager setOnActivityResult error 没接入facebook的就不用管")
        }
    }

    /**
     * Returns false when the token is null or empty.
     */
    override fun setAndCheckAuthLoginParam(authLogin: FacebookAuthLogin): Boolean {
       facebookToken?.takeIf { it.isNotEmpty() }?.let {
           authLogin.setToken(it)
       } ?: kotlin.run {
           return false
       }
        return true
    }

}
