/*
 * Checks email or phone input and a captcha locally, then signs the user in with that captcha
 * through the decrypting login API. The check methods return one of the companion's CHECK_TYPE
 * codes. They test the main field before the captcha, so the first failing step decides the code.
 * The verify methods record which method was used and pass liveData and state to the API. The
 * state observer then uses that record to log and notify each error.
 */
package com.pelnemex.account.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.pelnemex.account.helper.loginFailLogAndNotify
import com.pelnemex.account.utils.isAccountValid
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.common.StringUtil
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class AccountCaptchaVerifyViewModel(private val app: Application) : BaseViewModel(app) {
    /**
     * Each negative code names the first check that failed; only CHECK_TYPE_SUC is positive.
     */
    companion object {
        const val CHECK_TYPE_MAIN_NULL = -1
        const val CHECK_TYPE_MAIN_ILLEGAL = -2
        const val CHECK_TYPE_CAPTCHA_NULL = -3
        const val CHECK_TYPE_CAPTCHA_ILLEGAL = -4
        const val CHECK_TYPE_SUC = 1
    }

    val liveData = MutableLiveData<BaseUserInfo>()
    val state = MutableLiveData<State>()
    private var loginMethod: String = ""

    init {
        // Registered once for the ViewModel's lifetime, and acts only on Error states.
        state.observeForever {
            if (it is State.Error) {
                loginFailLogAndNotify(
                    "AccountCaptchaVerifyViewModel",
                    loginMethod,
                    "api_error",
                    it.status.toString(),
                    it.errorMessage ?: "",
                    it.httpResponseCode.toString()
                )
            }
        }
    }

    private fun isValidCaptcha(input: String): Boolean {
        // A captcha must pass StringUtil's check and also have exactly four characters, so a
        // five-character code fails here even if StringUtil accepts it.
        return StringUtil.isValidCaptcha(input) && input.length == 4
    }

    /**
     * 检查邮箱/手机号及验证码合法性
     */
    fun checkAccountLegality(account: String, captcha: String): Int {
        // Order matters here. With an empty account and an empty captcha the result is
        // CHECK_TYPE_MAIN_NULL, and the captcha is only checked once the account passes.
        return if (account.isEmpty()) {
            CHECK_TYPE_MAIN_NULL
        } else if (!isAccountValid(account)) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else if (captcha.isEmpty()) {
            CHECK_TYPE_CAPTCHA_NULL
        } else if (!isValidCaptcha(captcha)) {
            CHECK_TYPE_CAPTCHA_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    /**
     * 检查邮箱及验证码合法性
     */
    fun checkEmailLegality(email: String, captcha: String): Int {
        return if (email.isEmpty()) {
            CHECK_TYPE_MAIN_NULL
        } else if (!StringUtil.isEmail(email)) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else if (captcha.isEmpty()) {
            CHECK_TYPE_CAPTCHA_NULL
        } else if (!isValidCaptcha(captcha)) {
            CHECK_TYPE_CAPTCHA_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    /**
     * 检查手机号及验证码合法性
     */
    fun checkPhoneLegality(phone: String, captcha: String): Int {
        return if (phone.isEmpty()) {
            CHECK_TYPE_MAIN_NULL
        } else if (!isChinaMobilePhone(phone)) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else if (captcha.isEmpty()) {
            CHECK_TYPE_CAPTCHA_NULL
        } else if (!isValidCaptcha(captcha)) {
            CHECK_TYPE_CAPTCHA_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    fun verifyByEmailCaptcha(email: String, captcha: String) {
        // Set before the request, so an Error reaching the state observer is logged under
        // "emailVerify".
        loginMethod = "emailVerify"
        AccountApiManager.loginDecryptApi.loginByEmailCaptcha(
            email,
            captcha,
            liveData,
            state
        )
    }

    fun verifyByPhoneCaptcha(telephone: String, captcha: String) {
        // Set the same way, so phone failures are logged under "phoneVerify".
        loginMethod = "phoneVerify"
        AccountApiManager.loginDecryptApi.loginByPhoneCaptcha(
            telephone,
            captcha,
            liveData,
            state
        )
    }
}
