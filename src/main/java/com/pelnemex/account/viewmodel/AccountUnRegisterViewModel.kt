/*
 * Sends an account unregistration request on the short thread pool, with the API writing its
 * result to liveData and its progress to state. There is no guard or observer here, so each call
 * sends another request.
 */
package com.pelnemex.account.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.AccountApiManager
import com.zhy.http.okhttp.model.State

class AccountUnRegisterViewModel : ViewModel() {
    val liveData: MutableLiveData<Boolean> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()

    fun unRegisterAccount(token: String, userId: String, extra: String? = null) {
        ThreadManager.getShortPool().execute {
            AccountApiManager.unRegisterApi
                .setToken(token)
                .unregister(liveData, state, userId, extra)
        }
    }
}
