/*
 * Loads, adds and removes third-party account bindings, each with its own result LiveData, State
 * LiveData and AtomicBoolean guard. Each request runs on the short thread pool and is dropped if
 * its state is Loading or its guard is already set. Otherwise it posts Loading and calls the bind
 * API. Observers registered at construction clear the matching guard on any non-Loading state and
 * log bind and unbind errors, so a second call made while one is in flight is skipped rather than
 * queued.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.helper.bindFailLog
import com.pelnemex.account.helper.unbindFailLog
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.bean.BindingInfo
import com.dratalor.commondata.bean.OauthInfo
import com.zhy.http.okhttp.model.State
import java.util.concurrent.atomic.AtomicBoolean

class AccountSafetyViewModel(private val app: Application) : BaseViewModel(app) {
    val getBindingLiveData: MutableLiveData<BindingInfo> = MutableLiveData()
    val authBindingLiveData: MutableLiveData<OauthInfo> = MutableLiveData()
    val deleteBindingLiveData: MutableLiveData<Boolean> = MutableLiveData()
    val getBindingState: MutableLiveData<State> = MutableLiveData()
    val authBindingState: MutableLiveData<State> = MutableLiveData()
    val deleteBindingState: MutableLiveData<State> = MutableLiveData()
    /**
     * Each flag is claimed by compareAndSet in its request and released only by its state
     * observer; if no non-Loading state is ever posted, later calls of that kind keep being
     * dropped.
     */
    private val getBindingRunning = AtomicBoolean(false)
    private val authBindingRunning = AtomicBoolean(false)
    private val deleteBindingRunning = AtomicBoolean(false)

    init {
        getBindingLiveData.observeForever { }
        getBindingState.observeForever {
            if (it !is State.Loading) getBindingRunning.set(false)
        }
        authBindingState.observeForever {
            if (it !is State.Loading) authBindingRunning.set(false)
            when (it) {
                is State.Error -> {
                    // Bind errors are logged with the fixed location "p5" and the page tag
                    // "securityPage".
                    bindFailLog("p5", it.status.toString(), it.errorMessage ?: "", "securityPage")
                }
            }
        }
        deleteBindingState.observeForever {
            if (it !is State.Loading) deleteBindingRunning.set(false)
            when (it) {
                is State.Error -> {
                    // Only UNABLE_REMOVE_BINDING is tagged "p1"; any other unbind error is logged
                    // with an empty location.
                    val errorWhere = if (it.status == BaseAccountApi.StatusCode.UNABLE_REMOVE_BINDING) {
                        "p1"
                    } else {
                        ""
                    }
                    unbindFailLog(errorWhere, it.status.toString(), it.errorMessage ?: "")
                }
            }
        }
    }

    /**
     * 获取授权绑定
     */
    fun getOauthBindings(userId: String, token: String) {
        ThreadManager.getShortPool().execute {
            // postValue applies later, so reading Loading from a worker thread can miss a request
            // that was just started; compareAndSet lets only one of two concurrent calls proceed.
            if (getBindingState.value is State.Loading || !getBindingRunning.compareAndSet(false, true)) return@execute
            // Loading is posted before the API call so observers see progress, and the guard stays
            // set because observers ignore Loading.
            getBindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token)
                .getOauthBindings(userId, getBindingLiveData, getBindingState)
        }
    }

    /**
     * 授权绑定
     */
    fun thirdBind(userId: String, token: String, provider: String, params: Map<String, String>) {
        ThreadManager.getShortPool().execute {
            // Same two-step guard as getOauthBindings, using the authorization flag.
            if (authBindingState.value is State.Loading || !authBindingRunning.compareAndSet(false, true)) return@execute
            authBindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token)
                .thirdBind(userId, provider, params, authBindingLiveData, authBindingState)
        }
    }

    /**
     * 删除授权绑定
     */
    fun thirdUnbind(userId: String, token: String, type: Int) {
        ThreadManager.getShortPool().execute {
            // Same two-step guard, using the delete flag.
            if (deleteBindingState.value is State.Loading || !deleteBindingRunning.compareAndSet(false, true)) return@execute
            deleteBindingState.postValue(State.loading())
            AccountApiManager.bindApi.setToken(token)
                .thirdUnbind(userId, type, deleteBindingLiveData, deleteBindingState)
        }
    }

}
