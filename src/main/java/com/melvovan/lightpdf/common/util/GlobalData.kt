package com.melvovan.lightpdf.common.util

import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.VipDataManager
import com.melvovan.lightpdf.login.AnonLoginManager

/**
 * Reads the current user's id, token and VIP state from the login, VIP and anonymous-login
 * managers on every access. It prefers the logged-in account and falls back to the anonymous one.
 */
object GlobalData {

    var isNewUser = true;

    var firstInstallTime = 0L


    val token: String get() {
        // Uses the logged-in token first, then the anonymous token, and gives an empty string when
        // neither exists.
        return LoginDataManager.getUserInfo()?.api_token?: AnonLoginManager.getAnnoToken()?:""
    }

    fun isVip(): Boolean {
        // Only a status of exactly 1 counts as VIP.
        return VipDataManager.getVipInfo() !=null && VipDataManager.getVipInfo()!!.status == 1
    }

    fun isLogin():Boolean{
       return LoginDataManager.getUserInfo()?.user_id!=null && LoginDataManager.getUserInfo()?.user_id!!.isNotEmpty()
    }

    fun getUserId():String?{
       return loginUserId?: AnonLoginManager.getAnnoUserId()
    }

    val loginUserId: String? get() {
        return LoginDataManager.getUserInfo()?.user_id
    }

    val loginUserToken: String? get() {
        return LoginDataManager.getUserInfo()?.api_token
    }

    fun canFreeTry():Boolean {
        return false
    }
}
