package com.dratalor.accountui.interceptor

import android.app.Application
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.commondata.LoginDataManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 登录态过期：带当前登录用户 token 的请求被服务端以 401 拒绝时，清除本地登录信息并提示重新登录。
 * When a request sent with the signed-in user's token is answered 401, the saved login is dropped
 * and the user is told to sign in again. Other requests pass through untouched.
 */
class SessionExpiredInterceptor(private val application: Application) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code == 401) {
            val user = LoginDataManager.getUserInfo()
            if (user != null && request.header("Authorization") == AccountConfig.addBearer(user.api_token)) {
                LoginDataManager.clearDataInfo()
                ToastUtil.showSafe(application, R.string.wxaccount_session_expired)
            }
        }
        return response
    }
}
