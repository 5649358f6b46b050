/*
 * Starts WeChat sign-in through the WeChat OpenSDK. When the result intent carries an auth code,
 * that code goes to WechatAuthLogin through the base-class flow. doPlatformLogin only sends the
 * request; the code is read later in setOnActivityResult and kept in a field until
 * setAndCheckAuthLoginParam copies it.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast
import com.pelnemex.account.base.R
import com.pelnemex.auth.thirdlogin.WechatAuthLogin
import com.pelnemex.auth.util.AuthUtil
import com.pelnemex.auth.util.Constant
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信授权登录
 */
object WechatLoginManager : WXBaseLoginManager<WechatAuthLogin>(WechatAuthLogin())  {

    private var wechatCode: String? = null

    override fun doPlatformLogin(activity: Activity) {
        val api = WXAPIFactory.createWXAPI(activity, Constant.AccountLoginConfig.WECHAT_APP_ID, false);
        api.registerApp(Constant.AccountLoginConfig.WECHAT_APP_ID)
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo" //应用授权作用域
        req.state = "wechat_sdk_demo_test" //用于保持请求和回调的状态，授权请求后原样带回
        // Without WeChat installed, only a toast is shown; no failure or cancel callback is
        // posted.
        if (!AuthUtil.isWeChatInstalled(activity)) {
            Toast.makeText(activity, R.string.account__no_install_wechat, Toast.LENGTH_SHORT).show()
            return
        }
        api.sendReq(req)
    }

    override fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        Log.d("WechatLoginManager", "setOnActivityResult requestCode:$requestCode resultCode:$resultCode data:$data")
        if (requestCode == Activity.RESULT_OK) {
            if (data != null) {
                wechatCode = data.getStringExtra("extra_code_key")
                // An empty code is reported as a failure, using the result code and the intent's
                // error message.
                if (wechatCode.isNullOrEmpty()) {
                    val message = data.getStringExtra("extra_error_message_key")
                    doOnFailureCallback(resultCode.toString(), message)
                    return
                }
                Log.d("WechatLoginManager", "wechatCode received")
                startAuthLogin()
            } else {
                doOnFailureCallback(resultCode.toString(), "message is null")
            }
        } else {
            // Any other value is treated as a user cancel.
            doOnCancelCallback()
        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: WechatAuthLogin): Boolean {
        // A null code fails the check, which the base class reports as AccountIsNull.
        wechatCode?.let {
            authLogin.setCode(it)
        } ?: let {
            return false
        }
        return true
    }

    override fun getLoginMethod(): String {
        return "wechat"
    }


}
