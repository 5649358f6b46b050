/*
 * Supplies the WeChat login parameters: setCode stores the authorization code, and getParams sends
 * it as "code" for platform "wechat" with the WeChat client id.
 */
package com.pelnemex.auth.thirdlogin

import com.pelnemex.account.AccountApplication
import com.pelnemex.auth.util.Constant

/**
 * 微信 授权登录
 */
class WechatAuthLogin : WXBaseAuthLogin() {
    private var wechatCode: String? = null
    override fun getClientId(): String? {
        return Constant.AccountLoginConfig.WECHAT_APP_ID
    }

    /**
     * If setCode was never called the code is left out, and login_type "2" appears only when the
     * application forces phone binding after a third-party login.
     */
    override fun getParams(): MutableMap<String, String> {
        val result = mutableMapOf<String, String>()
        wechatCode?.let {
            result.put("code", it)
        }
        // 是否强制三方登录后绑定手机号
        if (AccountApplication.getInstance().isThirdLoginForceBindPhone) {
            result.put("login_type", "2")
        }
        return result
    }

    override fun getPlatform(): String {
        return "wechat"
    }

    fun setCode(code: String) {
        this.wechatCode = code
    }
}
