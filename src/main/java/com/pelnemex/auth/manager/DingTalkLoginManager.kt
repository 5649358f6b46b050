/*
 * Starts DingTalk authorization and feeds the code it returns into the base manager's auth login
 * flow. doPlatformLogin sends the auth request only after checking that DingTalk is installed and
 * new enough. The result intent then arrives in setOnActivityResult, which stores the code in
 * dingCode and calls startAuthLogin. setAndCheckAuthLoginParam copies dingCode into the
 * DingTalkAuthLogin and returns false when no code is stored.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.widget.Toast

import com.android.dingtalk.share.ddsharemodule.DDShareApiFactory
import com.android.dingtalk.share.ddsharemodule.message.SendAuth
import com.pelnemex.account.base.R
import com.pelnemex.auth.thirdlogin.DingTalkAuthLogin
import com.pelnemex.auth.util.Constant

/**
 * 钉钉登录：授权成功后通过 Intent 带回授权码，再用授权码走登录流程
 */
object DingTalkLoginManager : WXBaseLoginManager<DingTalkAuthLogin>(DingTalkAuthLogin()) {

    /**
     * Intent extra keys from which the authorization code and the error message are read back.
     */
    const val EXTRA_CODE_KEY = "extra_code_key"
    const val EXTRA_MESSAGE_KEY = "extra_error_message_key"

    private var dingCode: String? = null

    override fun getLoginMethod(): String {
        return "dingding"
    }

    override fun doPlatformLogin(activity: Activity) {
        Log.d("DingTalkLoginManager", "doPlatformLogin")
        //1.实例化OpenApi
        val mOpenApi =
            DDShareApiFactory.createDDShareApi(
                activity,
                Constant.AccountLoginConfig.DINGTALK_APP_ID,
                false
            )
        val req = SendAuth.Req()
        req.scope = "sns_login"
        req.state = "test"
        //2.检查是否安装了钉钉
        if (!mOpenApi.isDDAppInstalled) {
            Toast.makeText(activity, R.string.account__no_install_ding_talk, Toast.LENGTH_SHORT)
                .show()
            return
        }
        //3.检查钉钉的API版本
        if (req.supportVersion > mOpenApi.ddSupportAPI) {
            Toast.makeText(activity, "钉钉版本过低，不支持登录授权", Toast.LENGTH_SHORT).show()
            return
        }
        // Sent only after both checks pass; the outcome comes back later through
        // setOnActivityResult.
        mOpenApi.sendReq(req)
    }

    override fun setOnActivityResult(
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        Log.d("setOnActivityResult", "doPlatformLogin")
        if (requestCode == Activity.RESULT_OK) {
            // 取出钉钉意图传来的授权码code或者错误信息
            intent?.let {
                dingCode = it.getStringExtra(EXTRA_CODE_KEY)
                // A missing or empty code counts as failure, reported with resultCode as text and
                // the message the intent carries.
                if (dingCode.isNullOrEmpty()) {
                    val msg = it.getStringExtra(EXTRA_MESSAGE_KEY)
                    // 授权失败
                    doOnFailureCallback(resultCode.toString(), msg)
                    return
                }
                // 授权成功
                startAuthLogin()

            } ?: kotlin.run {
                // A null intent in this branch is also reported as a failure rather than a cancel.
                doOnFailureCallback(resultCode.toString(), "message is null")
            }
        } else {
            // 取消授权
            doOnCancelCallback()
        }
    }

    /**
     * Returns false only when dingCode is null; an empty string still passes here, unlike the
     * Google and Facebook managers.
     */
    override fun setAndCheckAuthLoginParam(authLogin: DingTalkAuthLogin): Boolean {
        dingCode?.let {
            authLogin.setDingCode(it)
        } ?: kotlin.run {
            return false
        }
        return true
    }
}
