/*
 * Loads VIP info for the stored token on a background thread. The result is posted to liveData,
 * and progress is posted to state: loading, then success or error.
 */
package com.melvovan.lightpdf.cutout.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.pelnemex.vip.api.VipApi
import com.dratalor.commondata.bean.VipInfo
import com.melvovan.lightpdf.common.util.GlobalData
import com.zhy.http.okhttp.model.State
import kotlin.concurrent.thread
import java.util.concurrent.atomic.AtomicBoolean

class CutOutViewModel (app: Application) : BaseViewModel(app) {
    val liveData = MutableLiveData<VipInfo>()
    val state = MutableLiveData<State>()
    private val loading = AtomicBoolean(false)

    fun load() {
        // There are two guards: a Loading state that has already been posted, and the atomic flag.
        // The flag covers the gap before postValue lands, so overlapping calls return without
        // starting a second thread.
        if (state.value is State.Loading || !loading.compareAndSet(false, true)) {
            return
        }

        thread {
            try {
                // postValue is used because this code runs off the main thread.
                state.postValue(State.loading())
                liveData.postValue(
                    VipApi()
                        .setToken(GlobalData.token)
                        .getVipInfo()
                )
                state.postValue(State.success())
            } catch (e: Exception) {
                e.printStackTrace()
                // On failure only state changes, and liveData keeps its previous value. The
                // finally block clears the flag so load can run again.
                state.postValue(State.error(0, 0, ""))
            } finally {
                loading.set(false)
            }
        }
    }
}
