/*
 * Validates a phone number or email for a captcha request, asks the captcha API to send a code for
 * the scene fixed at construction, and runs a once-per-second resend countdown. Each request
 * writes its result to liveData and its progress to state. A new request is skipped while state
 * holds Loading. The countdown Timer is kept in mTimer, so startCountDown does nothing while one
 * is set. cancelTimer clears it, and onCleared calls cancelTimer so the timer thread stops with
 * the ViewModel.
 */
package com.pelnemex.account.viewmodel

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.pelnemex.account.api.CaptchaApi.CaptchaScene
import com.pelnemex.account.utils.isAccountValid
import com.pelnemex.account.utils.isChinaMobilePhone
import com.pelnemex.common.StringUtil
import com.pelnemex.manager.AccountApiManager
import com.zhy.http.okhttp.model.State
import java.util.Timer
import java.util.TimerTask

class AccountCaptchaViewModel constructor(private val scene: CaptchaScene) : ViewModel() {
    companion object {
        const val CHECK_TYPE_MAIN_NULL = -1        //账号为空
        const val CHECK_TYPE_MAIN_ILLEGAL = -2     //手机/邮箱不合法(不符合格式)
        const val CHECK_TYPE_SUC = 1
    }

    private var mTimer: Timer? = null
    val liveData: MutableLiveData<Boolean> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()
    val countDown: MutableLiveData<Int> = MutableLiveData()
    private val maxCountDownTime = 60

    /**
     * Stops a running countdown when the ViewModel is discarded, so the timer no longer posts to
     * countDown.
     */
    override fun onCleared() {
        super.onCleared()
        cancelTimer()
    }

    fun cancelTimer() {
        mTimer?.cancel()
        mTimer = null
    }

    /**
     * The first tick runs at once and the delay starts at 60, so observers get 59, 58 … 0 and then
     * a final -1, which is posted in the same run that cancels the timer; postValue may merge
     * values that are posted close together.
     */
    fun startCountDown() {
        if (mTimer == null) {
            mTimer = Timer().apply {
                // Uses no initial delay and a 1000 ms period.
                schedule(object : TimerTask() {
                    private var delay = maxCountDownTime

                    // Runs on the Timer's own thread, which is why countDown is updated with
                    // postValue rather than setValue.
                    override fun run() {
                        delay--
                        if (delay < 0) {
                            // Nulling mTimer here lets a later startCountDown call begin a fresh
                            // 60-second countdown.
                            cancelTimer()
                        }
                        countDown.postValue(delay)
                    }
                }, 0, 1000)
            }
        }
    }

    /**
     * The factory is needed because the ViewModel has no no-argument constructor. It ignores
     * modelClass and always returns an AccountCaptchaViewModel through an unchecked cast.
     */
    class ViewModeFactory(private val scene: CaptchaScene) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return AccountCaptchaViewModel(scene) as T
        }
    }

    /**
     * @param account 手机/邮箱
     */
    fun checkAccountLegality(account: String): Int {
        // The empty check comes first, so an empty string gives -1 rather than -2.
        return if (TextUtils.isEmpty(account)) {
            CHECK_TYPE_MAIN_NULL
        } else if (!account.isAccountValid()) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    fun checkEmailLegality(email: String): Int {
        return if (TextUtils.isEmpty(email)) {
            CHECK_TYPE_MAIN_NULL
        } else if (!StringUtil.isEmail(email)) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    fun checkPhoneLegality(phone: String): Int {
        return if (TextUtils.isEmpty(phone)) {
            CHECK_TYPE_MAIN_NULL
        } else if (!phone.isChinaMobilePhone()) {
            CHECK_TYPE_MAIN_ILLEGAL
        } else {
            CHECK_TYPE_SUC
        }
    }

    fun getEmailCaptcha(email: String) {
        // This drops a repeat request while one is in flight. The code only reads state here, and
        // the API is what sets it.
        if (state.value is State.Loading) {
            return
        }
        // The scene is set on the API before every request, so each call carries this ViewModel's
        // scene.
        AccountApiManager.captchaApi
            .setScene(scene)
            .getEmailCaptcha(email, liveData, state)
    }

    fun getPhoneCaptcha(telephone: String) {
        if (state.value is State.Loading) {
            return
        }
        AccountApiManager.captchaApi
            .setScene(scene)
            .getPhoneCaptcha(telephone, liveData, state)
    }
}
