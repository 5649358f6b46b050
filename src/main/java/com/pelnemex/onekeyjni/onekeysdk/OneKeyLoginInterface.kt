/*
 * Declares the one-key login steps an implementation provides: SDK setup, a prepare step, starting
 * login with separate portrait and landscape page configurations, and finishActivity.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

interface OneKeyLoginInterface {
    fun initSDK(application: Application, callback: OneKeyLoginCallback?)
    fun loginPrepare(callback: OneKeyLoginCallback?)
    fun startLogin(
        activity: Activity,
        privacyState: Boolean,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig,
        callback: OneKeyLoginCallback?
    )

    fun finishActivity()
}
