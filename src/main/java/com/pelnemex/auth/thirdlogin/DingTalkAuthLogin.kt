/*
 * Builds the request parameters for a DingTalk login: a caller stores the authorization code with
 * setDingCode, then the base class's loginAuth sends it with the DingTalk client id under platform
 * "dingding".
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.account.AccountApplication
import com.pelnemex.auth.util.Constant

/**
 * 钉钉 授权登录
 */
class DingTalkAuthLogin : WXBaseAuthLogin() {
    private var dingCode: String? = null
    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.DINGTALK_APP_ID
    }

    /**
     * An unset code is left out, and login_type "2" is added only when the application forces
     * phone binding after a third-party login.
     */
    override fun getParams(): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        dingCode?.let {
            result.put("code", it)
        }
        // 是否强制三方登录后绑定手机号
        if (AccountApplication.getInstance().isThirdLoginForceBindPhone) {
            result.put("login_type", "2")
        }
        return result
    }

    override fun getPlatform(): String {
        return "dingding"
    }

    fun setDingCode(code: String) {
        this.dingCode = code
    }
}
