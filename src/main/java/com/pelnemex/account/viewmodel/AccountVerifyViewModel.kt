/*
 * Runs email or phone captcha verification on a short-task thread pool, handing the validate API
 * liveData for the result and state for progress. Only one verification runs at a time: the
 * current Loading value and an atomic flag guard each call, and the state observer clears the flag
 * once any non-Loading state arrives, logging errors with the last account used.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean

import androidx.lifecycle.MutableLiveData

import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.zhy.http.okhttp.model.State

class AccountVerifyViewModel(private val app: Application) : BaseViewModel(app) {
    /**
     * Written on a pool thread and read by the state observer on the main thread, hence volatile.
     */
    @Volatile
    private var accountName: String? = null
    /**
     * Set by compareAndSet before a request starts and reset by the state observer, so two quick
     * calls cannot both pass the guard.
     */
    private val verifying = AtomicBoolean(false)

    val liveData = MutableLiveData<Boolean>().apply { observeForever {

    } }

    val state = MutableLiveData<State>().apply {
        observeForever {
            if (it is State.Error) {
                Logger.d("AccountVerifyViewModel", "verify error account=$accountName, error=$it")
            }
            if (it !is State.Loading) {
                verifying.set(false)
            }
        }
    }

    /**
     * 邮箱验证码校验
     */
    fun verifyEmail(
        userId: String,
        token: String,
        email: String,
        captcha: String,
        scene: CaptchaApi.CaptchaScene
    ) {
        ThreadManager.getShortPool().execute {
            // Both checks are needed: postValue is asynchronous, so state.value can still lag
            // behind the Loading just posted, and the compare-and-set is what rejects a second
            // concurrent call.
            if (state.value is State.Loading || !verifying.compareAndSet(false, true)) {
                return@execute
            }
            state.postValue(State.loading())
            accountName = email
            AccountApiManager.validateApi.setToken(token).verifyEmail(userId, email, captcha, scene, liveData,state)
        }
    }

    /**
     * 手机验证码校验
     */
    fun verifyPhone(
        userId: String,
        token: String,
        telephone: String,
        captcha: String,
        scene: CaptchaApi.CaptchaScene
    ) {
        ThreadManager.getShortPool().execute {
            if (state.value is State.Loading || !verifying.compareAndSet(false, true)) {
                return@execute
            }
            state.postValue(State.loading())
            accountName = telephone
            AccountApiManager.validateApi.setToken(token).verifyPhone(userId, telephone, captcha, scene, liveData, state)
        }
    }
}
