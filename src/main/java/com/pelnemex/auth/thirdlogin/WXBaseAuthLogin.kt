/*
 * Drives one third-party login: subclasses supply the parameters, platform name and client id, and
 * loginAuth sends them from a pool thread through loginByThirdPart, which reports back through two
 * LiveData objects. Both are observed forever from construction. The user-info one parses the
 * result and records the last login method, and the state one reports loading or turns an error
 * into a toast and a failure notification. postCancel and postError report outcomes that happen
 * before any request is made.
 */
package com.pelnemex.auth.thirdlogin

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.helper.loginFailLogAndNotify
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.parseUserData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.AccountApiManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

abstract class WXBaseAuthLogin {
    abstract fun getParams(): MutableMap<String, String>
    abstract fun getPlatform(): String
    open fun isChinesePlatform():Boolean{return true}
    abstract fun getClientId(): String?

    private companion object {
        private const val TAG = "WXBaseAuthLogin"
    }

    /**
     * observeForever must run on the main thread, so instances have to be built there. getPlatform
     * is called only inside the observer, after the subclass is fully constructed.
     */
    private val liveData = MutableLiveData<BaseUserInfo>().apply {
        this.observeForever { baseUserInfo ->
            parseUserData(AccountApplication.getContext(), TAG, getPlatform(), baseUserInfo)
            // 保存最后一次登录方式
            LastLoginMethodManager.saveLastLoginMethod(getPlatform())
        }
    }
    private val state = MutableLiveData<com.zhy.http.okhttp.model.State>().apply {
        this.observeForever { state ->
            Log.d(TAG, "state observeForever:${state}")
            if (state is State.Loading) {
                LoginNotifyManager.notifyState(LoginStateEvent.LoginLoading(getPlatform()))
            } else if (state is State.Error) {
                Log.d(
                    TAG,
                    "start observer error:${state.errorMessage} code:${state.httpResponseCode} status:${state.status}"
                )
                ErrorToastHelper.doStateError(
                    AccountApplication.getContext(),
                    state,
                    ErrorToastHelper.RequestErrorType.LOGIN
                )
                val platform = getPlatform()
                loginFailLogAndNotify(
                    TAG,
                    platform,
                    "api_error",
                    state.status.toString(),
                    state.errorMessage ?: "",
                    state.httpResponseCode.toString()
                )

                // Only for the one-key platform does an API error also close the one-key activity.
                if (platform == "quicklogin") {
                    OneKeyUtil.finishActivity()
                }
            }
        }
    }

    private val threadPool: ThreadManager.ThreadPoolProxy = ThreadManager.getSinglePool("thirdPartLogin")

    fun loginAuth() {
        Log.d(TAG, "loginAuth")
        // The network call runs off the calling thread, and its results come back only through
        // liveData and state.
        threadPool.execute {
            Log.d(TAG, "loginAuth run")
            AccountApiManager.loginApi
                .loginByThirdPart(getProvider(), getCombineParams(), liveData, state)
        }
    }

    fun postCancel() {
        LoginNotifyManager.notifyState(LoginStateEvent.LoginCancel(false, getPlatform()))
    }

    fun postError(code: String?, msg: String?) {
        loginFailLogAndNotify(TAG, getPlatform(), "sdk_error", code.toString(), msg.toString(), "10003")
    }

    /**
     * Names pass through unchanged except that "dingding" becomes "dingtalk" and "quicklogin"
     * becomes "flash". An unknown platform is also returned unchanged.
     */
    fun getProvider(): String {
        return when (getPlatform()) {
            "facebook" -> "facebook"
            "google" -> "google"
            "twitter" -> "twitter"
            "wechat" -> "wechat"
            "dingding" -> "dingtalk"
            "qq" -> "qq"
            "quicklogin" -> "flash"
            else -> getPlatform()
        }
    }

    /**
     * client_id is put after the subclass parameters, so it overrides any key with the same name.
     * It is left out when getClientId returns null.
     */
    fun getCombineParams(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            putAll(getParams())
            getClientId()?.let { put("client_id", it) }
        }
    }

}
