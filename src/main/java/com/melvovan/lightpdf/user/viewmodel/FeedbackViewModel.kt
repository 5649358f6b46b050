/*
 * Sends user feedback text, email and attached file paths on a background pool, exposing progress
 * through state and the upload result through sendSuc. Calls are dropped while a Loading state is
 * shown or while the sending flag is set, and an offline device gets an error state without
 * starting any work.
 */
package com.melvovan.lightpdf.user.viewmodel

import android.app.Application
import java.util.concurrent.atomic.AtomicBoolean
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.utils.AppStorageUtil
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.pelnemex.support.api.FeedbackApi
import com.zhy.http.okhttp.model.State

class FeedbackViewModel(private val app: Application) : BaseViewModel(app) {

    val state = MutableLiveData<State>()
    val sendSuc = MutableLiveData<Boolean>()
    private val sending = AtomicBoolean(false)

    fun startSendFeedback(content: String, email: String, pathList: List<String>) {
        val state = state.value
        if (state is State.Loading) {
            return
        }

        if (!NetWorkUtil.isConnectNet(app)) {
            this.state.postValue(State.error(0, 0, "not net!"))
            return
        }

        // The atomic flag closes the gap between the Loading check and the worker posting Loading,
        // since postValue reaches the main thread later; finally clears it even if the upload
        // throws.
        if (!sending.compareAndSet(false, true)) {
            return
        }

        ThreadManager.getShortPool().execute {
            try {
                this.state.postValue(State.loading())
                val paths = arrayListOf<String>()
                paths.addAll(pathList)
                paths.add(AppStorageUtil.LOG_DIR)
                val isOk = FeedbackApi(app).postMsgAndFile(email, content, paths, null)
                sendSuc.postValue(isOk)
                this.state.postValue(State.success())
            } finally {
                sending.set(false)
            }
        }
    }
}
