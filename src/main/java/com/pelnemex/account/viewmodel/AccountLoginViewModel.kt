/*
 * Logs a user in by password or captcha through loginDecryptApi, which delivers user info into
 * liveData and progress or errors into state. Each login method first records loginMethod and
 * accountName. Observers registered in init read them when a result arrives. A user value is
 * parsed and its method is saved as the last one used. An Error state is reported with its status,
 * message and HTTP code, and is also logged.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.helper.loginFailLogAndNotify
import com.pelnemex.account.manager.LastLoginMethodManager
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.account.utils.parseUserData
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class AccountLoginViewModel constructor(private val app: Application) : BaseViewModel(app) {
    private var loginMethod = ""
    private var accountName: String? = null
    val liveData: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()

    /**
     * The observers read loginMethod when a result is delivered, not when the request starts, so a
     * second login begun before the first returns changes the tag on the first result.
     */
    init {
        liveData.observeForever {
            Log.d("test", "AccountLoginViewModel observeForever:" + it)

            app.applicationContext.parseUserData("AccountLoginViewModel", loginMethod, it)

            // The method is saved only when user info arrives, so a failed login leaves the stored
            // last method unchanged.
            LastLoginMethodManager.saveLastLoginMethod(loginMethod)
        }
        state.observeForever {
            if (it is State.Error) {
                loginFailLogAndNotify(
                    "AccountLoginViewModel",
                    loginMethod,
                    "api_error",
                    "${it.status}",
                    it.errorMessage ?: "",
                    "${it.httpResponseCode}"
                )
                Logger.d("AccountLoginViewModel", "login error account=" + accountName + ", error=" + it)
            }
        }
    }

    /**
     * 登录方式判断
     */
    private fun getLoginMethod(account: String): String {
        // Any input that fails the mobile-phone check, including a malformed value, is sent down
        // the email path.
        return if (account.isChinaMobilePhone()) {
            "phonepassword"
        } else {
            "emailpassword"
        }
    }

    fun loginByAccountPassword(account: String, password: String) {
        loginMethod = getLoginMethod(account)
        accountName = account
        // Compares against the exact string returned by getLoginMethod.
        if (loginMethod == "phonepassword") {
            AccountApiManager.loginDecryptApi.loginByPhonePassword(account, password, liveData, state)
        } else {
            AccountApiManager.loginDecryptApi.loginByEmailPassword(account, password, liveData, state)
        }
    }

    fun loginByEmailCaptcha(email: String, captcha: String) {
        // Email-captcha login is tagged "emailpassword", while phone-captcha login is tagged
        // "verificationcode". These strings reach parseUserData, the failure report and
        // LastLoginMethodManager.
        loginMethod = "emailpassword"
        accountName = email
        AccountApiManager.loginDecryptApi.loginByEmailCaptcha(email, captcha, liveData, state)
    }

    fun loginByPhoneCaptcha(phone: String, captcha: String) {
        loginMethod = "verificationcode"
        accountName = phone
        AccountApiManager.loginDecryptApi.loginByPhoneCaptcha(phone, captcha, liveData, state)
    }
}
