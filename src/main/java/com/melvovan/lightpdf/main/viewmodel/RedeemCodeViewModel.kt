/*
 * Sends a redeem code to the user API on a short-task pool, with the outcome exposed through
 * liveData and the loading state through state.
 */
package com.melvovan.lightpdf.main.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.melvovan.lightpdf.common.api.UserApi
import com.zhy.http.okhttp.model.State

class RedeemCodeViewModel(private val app: Application) : AndroidViewModel(app) {

    val liveData: MutableLiveData<Boolean> = MutableLiveData()

    val state: MutableLiveData<State> = MutableLiveData()

    fun activeCode(code: String) {
        ThreadManager.getShortPool().execute {
            // A call made while state already shows Loading is dropped, so one press sends one
            // request.
            if (state.value is State.Loading) {
                return@execute
            }
            state.postValue(State.loading())
            UserApi().activateCode(code, liveData, state)

        }
    }

}
