/*
 * Checks password-reset form input and starts reset requests by account token, email or phone,
 * with results posted to liveData and state. The check functions test fields in a fixed order and
 * return the first failing code from the companion, or CHECK_TYPE_SUC. Each reset method records a
 * method label before calling the reset API, and the state observer registered at construction
 * logs any Error with that label.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.helper.loginFailLogAndNotify
import com.pelnemex.account.utils.isPhoneGetCaptcha
import com.pelnemex.common.StringUtil
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class AccountResetViewModel(private val app: Application) : BaseViewModel(app) {
    val liveData: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()
    /**
     * Read by the state observer when an Error arrives, so a logged error carries the label of the
     * most recently started reset; it stays empty until a reset method runs.
     */
    private var loginMethod = ""

    companion object {
        /**
         * Failure codes are negative and success is 1, so callers compare against these constants
         * rather than testing a boolean.
         */
        const val CHECK_TYPE_MAIN_NULL = -1
        const val CHECK_TYPE_MAIN_ILLEGAL = -2
        const val CHECK_TYPE_CAPTCHA_NULL = -3
        const val CHECK_TYPE_PASSWORD_NULL = -4
        const val CHECK_TYPE_CAPTCHA_ILLEGAL = -5
        const val CHECK_TYPE_SUC = 1
    }

    init {
        liveData.observeForever { }
        // Only State.Error is acted on; a null errorMessage is logged as an empty string.
        state.observeForever {
            when (it) {
                is State.Error -> {
                    loginFailLogAndNotify(
                        "AccountResetViewModel",
                        loginMethod,
                        "api_error",
                        it.status.toString(),
                        it.errorMessage ?: "",
                        it.httpResponseCode.toString()
                    )
                }
            }
        }
    }

    private fun isValidCaptcha(captcha: String): Boolean {
        // Both the StringUtil check and an exact length of 4 must hold, so a five-character code
        // such as "12345" fails on length.
        return StringUtil.isValidCaptcha(captcha) && captcha.length == 4
    }

    /**
     * The first failing check wins, so an empty email with an empty captcha returns
     * CHECK_TYPE_MAIN_NULL (-1), not CHECK_TYPE_CAPTCHA_NULL (-3).
     */
    fun checkEmail(email: String, captcha: String, password: String): Int {
        if (email.isEmpty()) {
            return CHECK_TYPE_MAIN_NULL
        }
        if (!StringUtil.isEmail(email)) {
            return CHECK_TYPE_MAIN_ILLEGAL
        }
        if (captcha.isEmpty()) {
            return CHECK_TYPE_CAPTCHA_NULL
        }
        if (!isValidCaptcha(captcha)) {
            return CHECK_TYPE_CAPTCHA_ILLEGAL
        }
        if (password.isEmpty()) {
            return CHECK_TYPE_PASSWORD_NULL
        }

        return CHECK_TYPE_SUC
    }

    /**
     * Only emptiness is tested here; no format or length rule applies.
     */
    fun checkPassword(password: String): Int {
        if (password.isEmpty()) {
            return CHECK_TYPE_PASSWORD_NULL
        }

        return CHECK_TYPE_SUC
    }

    fun checkPhone(phone: String, captcha: String, password: String): Int {
        if (phone.isEmpty()) {
            return CHECK_TYPE_MAIN_NULL
        }
        // The phone format is judged by isPhoneGetCaptcha, in place of the email test used by
        // checkEmail.
        if (!isPhoneGetCaptcha(phone)) {
            return CHECK_TYPE_MAIN_ILLEGAL
        }
        if (captcha.isEmpty()) {
            return CHECK_TYPE_CAPTCHA_NULL
        }
        if (!isValidCaptcha(captcha)) {
            return CHECK_TYPE_CAPTCHA_ILLEGAL
        }
        if (password.isEmpty()) {
            return CHECK_TYPE_PASSWORD_NULL
        }

        return CHECK_TYPE_SUC
    }

    /**
     * The token is set on resetApi before the call, and null is passed as the second argument of
     * resetAccountPwd.
     */
    fun resetAccountPwd(token: String, userId: String, pwd: String) {
        loginMethod = "accountReset"
        AccountApiManager.resetApi.setToken(token)
            .resetAccountPwd(userId, null, pwd, liveData, state)
    }

    fun resetEmailPwd(email: String, pwd: String, captcha: String) {
        loginMethod = "emailReset"
        AccountApiManager.resetApi.resetEmailPwd(email, pwd, captcha, liveData, state)
    }

    fun resetPhonePwd(telephone: String, pwd: String, captcha: String) {
        loginMethod = "phoneReset"
        AccountApiManager.resetApi.resetPhonePwd(telephone, pwd, captcha, liveData, state)
    }
}
