/*
 * Checks login state on a background pool and posts the answer to loginLiveData; when logged in it
 * first asks the account application to load VIP data for the stored user, so observers see true
 * only after that call returns.
 */
package com.melvovan.lightpdf.user.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountApplication
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.common.util.GlobalData

class UserViewModel(app: Application) : BaseViewModel(app) {
    val loginLiveData = MutableLiveData<Boolean>()

    @Suppress("unused")
    fun initUserData() {
        ThreadManager.getShortPool().execute {
            if (GlobalData.isLogin()) {
                AccountApplication.getInstance().loadVip(LoginDataManager.getUserInfo(), "")
                loginLiveData.postValue(true)
            } else {
                loginLiveData.postValue(false)
            }
        }
    }
}
