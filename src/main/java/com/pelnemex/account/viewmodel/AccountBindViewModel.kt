/*
 * Runs account bind and rebind requests for email and phone on a background pool, and reacts to
 * their results through LiveData observers registered once in init. Each bind call claims the
 * isBinding flag and records which bind kind and entry page it came from. It then posts Loading
 * and hands bindingLiveData and bindingState to the API, which carries the outcome back. The
 * bindingLiveData observer saves the returned user, broadcasts BindSuccess and logs success, while
 * the bindingState observer releases the flag and logs failures. Rebind calls follow the same path
 * through their own flag and LiveData pair, without any success or failure logging.
 */
package com.pelnemex.account.viewmodel

import android.app.Application

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.atomic.AtomicBoolean

import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.helper.bindFailLog
import com.pelnemex.account.helper.bindSuccessLog
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.utils.isLocalCN
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class AccountBindViewModel(private val app: Application) : BaseViewModel(app) {

    /**
     * Receives the user info from a successful bind; its observer in init saves it and announces
     * the new login state.
     */
    val bindingLiveData = MutableLiveData<BaseUserInfo>()
    val rebindingLiveData = MutableLiveData<BaseUserInfo>()
    /**
     * Carries Loading and then a final state for the current bind; any non-Loading value frees
     * isBinding.
     */
    val bindingState = MutableLiveData<State>()
    val rebindingState = MutableLiveData<State>()
    /**
     * Read once at construction, so the mainland or overseas split in failure logs keeps this
     * value for the ViewModel's whole lifetime.
     */
    private val isMainland = isLocalCN()
    /**
     * Set by each bind call and read later by getBindType when the success log is written.
     */
    private var bindMethod = ""
    private var rebindMethod = ""
    private var isFromLogin: Boolean = false
    /**
     * Stops a second bind from starting while one is pending. Each bind call sets it with
     * compareAndSet, and only the bindingState observer clears it.
     */
    private val isBinding = AtomicBoolean(false)
    private val isRebinding = AtomicBoolean(false)

    init {
        bindingLiveData.observeForever {
            //本地存储登录信息
            LoginDataManager.saveDataInfo(it)
            //通知登录状态改变
            LoginNotifyManager.notifyState(LoginStateEvent.BindSuccess(it))
            //上报绑定成功日志
            bindSuccessLog(getBindType())
        }

        bindingState.observeForever {
            // The bind call itself posts Loading, so only a later Success or Error frees the flag.
            // Without this reset, every later bind call would return early.
            if (it !is State.Loading) isBinding.set(false)
            if (it is State.Error) {
                // The failure point comes from two checks: whether the status is
                // ALREADY_REGISTERED, and the region. For example, ALREADY_REGISTERED on the
                // mainland gives "p3", and any other status overseas gives "p2".
                val point = if (it.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                    if (isMainland) {
                        "p3"
                    } else {
                        "p4"
                    }
                } else {
                    if (isMainland) {
                        "p1"
                    } else {
                        "p2"
                    }
                }
                //上报绑定失败日志
                val fromLogin = if (isFromLogin) {
                    "bindPage"
                } else {
                    "securityPage"
                }
                // A null error message is logged as an empty string.
                bindFailLog(point, it.status.toString(), it.errorMessage ?: "", fromLogin)
            }
        }

        rebindingState.observeForever {
            // Applies the same release rule as binding, but to the rebind flag.
            if (it !is State.Loading) isRebinding.set(false)
        }

        // A rebind success is stored and broadcast like a bind, but no success log is written.
        rebindingLiveData.observeForever {
            //本地存储登录信息
            LoginDataManager.saveDataInfo(it)
            //通知登录状态改变
            LoginNotifyManager.notifyState(LoginStateEvent.BindSuccess(it))
        }
    }

    /**
     * Maps the last bindMethod to the numeric type for the success log. "bindPhone" gives 1,
     * "bindEmail" gives 2, and anything else, including "bindPhoneOneKey", gives 0.
     */
    private fun getBindType(): Int {
        return when (bindMethod) {
            "bindPhone" -> {
                1
            }
            "bindEmail" -> {
                2
            }
            else -> {
                0
            }
        }
    }

    /**
     * bindMethod and isFromLogin are set before the request is sent, because the observers read
     * them when the result arrives.
     */
    fun bindEmail(userId: String, token: String, email: String, password: String, isFromLogin: Boolean) {
        ThreadManager.getShortPool().execute {
            // If another bind is still pending, the task returns without touching bindMethod or
            // isFromLogin, so the pending bind's logs keep their values.
            if (!isBinding.compareAndSet(false, true)) return@execute
            bindMethod = "bindEmail"
            this.isFromLogin = isFromLogin
            // Uses postValue because this runs on a pool thread; the observers then receive
            // Loading on the main thread.
            bindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token).bindEmail(userId, email, password, bindingLiveData, bindingState)
        }
    }

    fun bindPhone(userId: String, token: String, telephone: String, captcha: String, isFromLogin: Boolean) {
        ThreadManager.getShortPool().execute {
            if (!isBinding.compareAndSet(false, true)) return@execute
            bindMethod = "bindPhone"
            this.isFromLogin = isFromLogin
            bindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token).bindPhone(userId, telephone, captcha, bindingLiveData, bindingState)
        }
    }

    /**
     * Works like bindPhone, but goes through loginApi with an oauthId and no token, and records
     * the same "bindPhone" type for logging.
     */
    fun bindPhoneNew(oauthId: String, telephone: String, captcha: String, isFromLogin: Boolean) {
        ThreadManager.getShortPool().execute {
            if (!isBinding.compareAndSet(false, true)) return@execute
            bindMethod = "bindPhone"
            this.isFromLogin = isFromLogin
            bindingState.postValue(State.loading())
            AccountApiManager.loginApi.bindPhone(oauthId, telephone, captcha, bindingLiveData, bindingState)
        }
    }

    fun bindPhoneOneKey(userId: String, token: String, params: Map<String, String>, isFromLogin: Boolean) {
        ThreadManager.getShortPool().execute {
            if (!isBinding.compareAndSet(false, true)) return@execute
            bindMethod = "bindPhoneOneKey"
            this.isFromLogin = isFromLogin
            bindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token).bindPhoneOneKey(userId, params, bindingLiveData, bindingState)
        }
    }

    fun bindPhoneOneKeyNew(oauthId: String, params: Map<String, String>, isFromLogin: Boolean) {
        ThreadManager.getShortPool().execute {
            if (!isBinding.compareAndSet(false, true)) return@execute
            bindMethod = "bindPhoneOneKey"
            this.isFromLogin = isFromLogin
            bindingState.postValue(State.loading())
            // Copies the params into a mutable map with nullable values, the type this loginApi
            // call is given.
            AccountApiManager.loginApi.bindPhoneOneKey(oauthId, params.toMutableMap<String, String?>(), bindingLiveData, bindingState)
        }
    }

    fun rebindEmail(userId: String, token: String, email: String, password: String) {
        // rebindMethod is set on the caller's thread before the flag check, so it changes even
        // when the call is then dropped as a duplicate.
        rebindMethod = "rebindEmail"
        ThreadManager.getShortPool().execute {
            // Only one rebind runs at a time; the rebindingState observer releases the flag once a
            // non-Loading state arrives.
            if (!isRebinding.compareAndSet(false, true)) return@execute
            rebindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token).rebindEmail(userId, email, password, rebindingLiveData, rebindingState)
        }
    }

    fun rebindPhone(userId: String, token: String, telephone: String, captcha: String) {
        rebindMethod = "rebindPhone"
        ThreadManager.getShortPool().execute {
            if (!isRebinding.compareAndSet(false, true)) return@execute
            rebindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token).rebindPhone(userId, telephone, captcha, rebindingLiveData, rebindingState)
        }
    }
}
