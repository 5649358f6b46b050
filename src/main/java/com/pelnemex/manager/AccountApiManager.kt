/*
 * Holds one shared instance of each account and VIP API for the whole process, so setToken affects
 * every caller of these fields.
 */
package com.pelnemex.manager

import com.pelnemex.account.api.BindApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.api.LoginApi
import com.pelnemex.account.api.LoginDecryptApi
import com.pelnemex.account.api.LogoutApi
import com.pelnemex.account.api.RegisterApi
import com.pelnemex.account.api.ResetPwdApi
import com.pelnemex.account.api.UnRegisterApi
import com.pelnemex.account.api.UserInfoApi
import com.pelnemex.account.api.ValidateApi
import com.pelnemex.vip.api.VipApi

object AccountApiManager {
    val validateApi = ValidateApi()
    val bindApi = BindApi()
    val captchaApi = CaptchaApi()
    val loginApi = LoginApi()
    val loginDecryptApi = LoginDecryptApi()
    val logoutApi = LogoutApi()
    val registeredApi = RegisterApi()
    val resetApi = ResetPwdApi()
    val unRegisterApi = UnRegisterApi()
    val userInfoApi = UserInfoApi()
    val vipApi = VipApi()

    /**
     * Pushes the token to seven of the eleven APIs; captcha, login, loginDecrypt and register keep
     * whatever token they had. Returns this so calls can be chained.
     */
    fun setToken(token: String): AccountApiManager {
        validateApi.setToken(token)
        bindApi.setToken(token)
        resetApi.setToken(token)
        unRegisterApi.setToken(token)
        userInfoApi.setToken(token)
        vipApi.setToken(token)
        logoutApi.setToken(token)
        return this
    }

}
