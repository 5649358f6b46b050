/*
 * Registers an account by email, with or without a captcha, or by phone through registeredApi. The
 * API writes the new user into liveData and progress into state. Each method records
 * registerMethod and accountName before the call, and observers in init read them when a result
 * arrives. A user value is either parsed as a login or only logged as a registration, and an Error
 * state is logged with the account.
 */
package com.pelnemex.account.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.helper.registerSuccessLog
import com.pelnemex.account.utils.parseUserData
import com.pelnemex.common.logger.Logger
import com.pelnemex.manager.AccountApiManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

class AccountRegisterViewModel constructor(private val app: Application) : BaseViewModel(app) {
    private var registerMethod = ""
    private var accountName: String? = null
    val liveData: MutableLiveData<BaseUserInfo> = MutableLiveData()
    val state: MutableLiveData<State> = MutableLiveData()

    init {
        liveData.observeForever {
            // isAutoLogin is read when the result arrives, not when registration starts.
            if (AccountApplication.getInstance().isAutoLogin) {
                app.parseUserData("AccountRegisterViewModel", registerMethod, it)
            } else {
                // Without auto-login, the returned user info is not parsed here; only the method
                // is logged.
                registerSuccessLog(registerMethod)
            }
        }
        state.observeForever {
            if(it is State.Error) {
                Logger.d("AccountRegisterViewModel", "register error account=" + accountName + ", error=" + it)
            }
        }
    }

    fun registerByEmailPwd(email: String, pwd: String) {
        registerMethod = "emailpassword"
        accountName = email
        // A null captcha marks password-only email registration. The captcha variant makes the
        // same call with a code and is tagged "verificationcode".
        AccountApiManager.registeredApi.registerByEmail(email, pwd, null, liveData, state)
    }

    fun registerByEmailCaptcha(email: String, pwd: String, captcha: String) {
        registerMethod = "verificationcode"
        accountName = email
        AccountApiManager.registeredApi.registerByEmail(email, pwd, captcha, liveData, state)
    }

    fun registerByPhonePwd(telephone: String, pwd: String) {
        registerMethod = "phonepassword"
        accountName = telephone
        // Phone registration takes no captcha argument.
        AccountApiManager.registeredApi.registerByPhone(telephone, pwd, liveData, state)
    }
}
