/*
 * Sends a logout request for a given token on a pooled background thread. The API reports the
 * outcome into liveData and progress into state.
 */
package com.pelnemex.account.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.manager.AccountApiManager
import com.zhy.http.okhttp.model.State

class AccountLogoutViewModel : ViewModel() {

    val liveData: MutableLiveData<Boolean> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()

    fun logoutAccount(token: String) {
        // The request is built and sent on a short-task pool thread, so it does not run on the
        // caller's thread.
        ThreadManager.getShortPool().execute {
            AccountApiManager.logoutApi
                .setToken(token)
                .logout(liveData, state)
        }
    }
}
