/*
 * Collects the QQ login fields set through setAllParams and turns them into request parameters for
 * platform "qq". Each field that is still null is left out, and login_type "2" is added only when
 * phone binding is forced after a third-party login.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.account.AccountApplication
import com.pelnemex.auth.util.Constant

class QQAuthLogin : WXBaseAuthLogin() {
    private var authToken: String? = null
    private var openId: String? = null
    private var appId: String? = null
    private var unionId: String? = null
    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.QQ_APP_ID
    }

    override fun getParams(): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        authToken?.let {
            result.put("access_token", it)
        }
        appId?.let {
            result.put("appid", it)
        }
        openId?.let {
            result.put("openid", it)
        }
        unionId?.let {
            result.put("unionid", it)
        }
        // 是否强制三方登录后绑定手机号
        if (AccountApplication.getInstance().isThirdLoginForceBindPhone) {
            result.put("login_type", "2")
        }
        return result
    }

    override fun getPlatform(): String {
        return "qq"
    }

    /**
     * Arguments come in the order token, appId, unionId, openId, so callers must pass unionId
     * third and openId last. All four fields are replaced together.
     */
    fun setAllParams(token: String, appId: String, unionId: String, openId: String) {
        this.authToken = token
        this.appId = appId
        this.openId = openId
        this.unionId = unionId
    }

}
