/*
 * Shared driver for third-party sign-in. startLogin records an optional interceptor, marks the
 * login as running and calls the subclass's platform login. Once the subclass has its credentials,
 * it calls startAuthLogin. That method asks the subclass to fill the auth object, then passes the
 * provider and combined params to the interceptor, or runs the auth login directly when there is
 * none. Failures and cancels are posted on the same auth object.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.pelnemex.auth.thirdlogin.WXBaseAuthLogin

/**
 * 第三方授权登录基础类
 */
abstract class WXBaseLoginManager<T : WXBaseAuthLogin>(val authLogin: T) {

    private var loginInterceptor: ((String, MutableMap<String, String>) -> Unit)? = null

    //是否处于第三方登录状态
    var logining = false

    abstract fun setAndCheckAuthLoginParam(authLogin: T): Boolean

    fun doOnAccountIsNullCallback() {
        doOnFailureCallback("AccountIsNull", "get sdk account is null")
    }

    abstract fun getLoginMethod(): String

    open fun startLogin(
        activity: Activity,
        loginInterceptor: ((String, MutableMap<String, String>) -> Unit)? = null
    ) {
        // A finishing activity leaves the flag and the previous interceptor untouched.
        if (activity.isFinishing) return

        this.loginInterceptor = loginInterceptor
        logining = true
        doPlatformLogin(activity);
    }

    abstract fun doPlatformLogin(activity: Activity)


    fun doOnCancelCallback() {
        authLogin.postCancel()
    }

    //统一告知第三方授权登录失败
    fun doOnFailureCallback(response: String?, message: String?) {
        Log.d("WXBaseLoginManager", "doOnFailureCallback response:$response")
        authLogin.postError(response, message)
    }

    fun startAuthLogin() {
        Log.d("WXBaseLoginManager", "startAuthLogin")
        // A false check is reported as AccountIsNull, whichever value was missing.
        if (!setAndCheckAuthLoginParam(authLogin)) {
            doOnAccountIsNullCallback()
            return
        }

        if (loginInterceptor != null) {
            loginInterceptor?.invoke(
                authLogin.getProvider(),
                authLogin.getCombineParams()
            )
        } else {
            authLogin.loginAuth()
        }
    }

    //设置第三方登录结果的回调
    abstract fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
}
