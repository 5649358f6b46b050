/*
 * Forwards an activity result to each of the QQ, Google and Facebook login managers whose login
 * flag is set, then clears that flag.
 */
package com.pelnemex.auth.manager

import android.content.Intent

object ThirdCallbackManager {

    /**
     * 设置第三方登录回调
     * requestCode 请求码
     * resultCode 结果码
     * data 请求返回的数据
     */
    fun setOnActivityCallback(requestCode: Int, resultCode: Int, data: Intent?) {
        QQLoginManager.apply {
            if ( logining) {
                setOnActivityResult(requestCode, resultCode, data)
                // Clearing the flag keeps a later, unrelated result from reaching this manager.
                logining = false
            }
        }
        GoogleLoginManager.apply {
            if ( logining) {
                setOnActivityResult(requestCode, resultCode, data)
                logining = false
            }
        }
        FacebookLoginManager.apply {
            if ( logining) {
                setOnActivityResult(requestCode, resultCode, data)
                logining = false
            }
        }

    }

}
