/*
 * Runs QQ sign-in through the Tencent SDK and gathers the access token, openId and unionId that
 * the base class hands to QQAuthLogin. The singleton creates the SDK client once, from the
 * configured app id. startLogin then reaches doPlatformLogin, which either reuses a valid SDK
 * session or launches the SDK login. The result returns through setOnActivityResult into
 * loginListener, which stores the token and openId and requests union info. unionInfoListener then
 * stores the unionId and calls startAuthLogin, so all three shared fields must be filled before
 * setAndCheckAuthLoginParam runs.
 */
package com.pelnemex.auth.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import com.pelnemex.account.AccountApplication
import com.pelnemex.auth.thirdlogin.QQAuthLogin
import com.pelnemex.auth.util.Constant
import com.pelnemex.common.isTrue
import com.tencent.connect.UnionInfo
import com.tencent.connect.common.Constants
import com.tencent.tauth.DefaultUiListener
import com.tencent.tauth.Tencent
import com.tencent.tauth.UiError
import org.json.JSONObject

/**
 * QQ授权登录
 */
object QQLoginManager : WXBaseLoginManager<QQAuthLogin>(QQAuthLogin()) {
    private var qqToken: String? = null //访问qq的token
    private var openId: String? = null
    private var unionId: String? = null
    private var tencent: Tencent? = null
    private lateinit var appId: String //qq应用（互联）appId
    private const val TAG = "QQLoginManager"

    //是否需要显示web下载地址
    private var showWebDownloadUrl = false

    //是否需要显示二维码
    private var needQRCode = false

    //是否横向显示
    private var landscape = false

    /**
     * Runs once, on first use of the object. With an empty or missing config id the SDK client
     * stays null, and every login attempt just finishes the activity.
     */
    init {
        val qqAppId = Constant.AccountLoginConfig.QQ_APP_ID
        if (!qqAppId.isNullOrEmpty()) {
            Log.d(TAG, "appId:$qqAppId")
            initTencentSDK(qqAppId)
        }
    }

    /**
     * Uses the token currently held by the SDK, so it must run after that token is set; the reply
     * arrives in unionInfoListener.
     */
    private fun getUnionInfo(context: Context) {
        val unionInfo = UnionInfo(context, tencent?.qqToken)
        unionInfo.getUnionId(unionInfoListener)
    }

    ///QQ初始化
    private fun initTencentSDK(qqWebAppId: String) {
        // A failure here is only printed and leaves tencent null. appId is assigned first, so it
        // is set whenever this ran.
        try {
            appId = qqWebAppId
            val packageName = AccountApplication.getContext().packageName //包名
            Log.d(TAG, "initTencentSDK packageName:$packageName")
            tencent = Tencent.createInstance(
                qqWebAppId,
                AccountApplication.getContext(),
                "$packageName.fileprovider"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getLoginMethod(): String {
        return "qq"
    }


    override fun doPlatformLogin(activity: Activity) {
        val mTencent = tencent

        // With no SDK client, no callback is posted and the activity is simply closed.
        if (mTencent == null) {
            activity.finish()
            return
        }

        // A valid session skips the SDK UI. If the stored token or openId is null, nothing further
        // happens and no callback fires.
        if (mTencent.isSessionValid.isTrue()) {
            mTencent.accessToken?.let { token ->
                qqToken = token
                mTencent.openId?.let {
                    openId = it
                    Log.d(TAG, "sdk 登录成功")
                    getUnionInfo(activity)
                }
            }
            return
        }
        // The options are read at call time, so the builder-style setters must be called before
        // startLogin.
        val bundle: MutableMap<String, Any> = HashMap()
        if (landscape) {
            bundle[Constants.KEY_RESTORE_LANDSCAPE] = true
        }
        bundle[Constants.KEY_SCOPE] = "all"
        bundle[Constants.KEY_QRCODE] = needQRCode
        bundle[Constants.KEY_ENABLE_SHOW_DOWNLOAD_URL] = showWebDownloadUrl
        mTencent.login(activity, loginListener, bundle)
    }

    //设置是否横向显示
    fun setLandscape(landscape: Boolean): QQLoginManager {
        this.landscape = landscape
        return this
    }

    //设置是否需要显示二维码
    fun setNeedQRCode(needQRCode: Boolean): QQLoginManager {
        this.needQRCode = needQRCode
        return this
    }

    override fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code is handed to the SDK, which parses the intent and reports through
        // loginListener; any other code is ignored.
        when (requestCode) {
            11101 -> {
                //QQ约定的requestCode
                Tencent.onActivityResultData(requestCode, resultCode, data, loginListener)
            }
        }
    }

    //设置显示web下载地址
    fun setShowWebDownloadUrl(showWebDownloadUrl: Boolean): QQLoginManager {
        this.showWebDownloadUrl = showWebDownloadUrl
        return this
    }

    override fun setAndCheckAuthLoginParam(authLogin: QQAuthLogin): Boolean {
        // Local copies let the null checks smart-cast the mutable fields. Any empty value fails
        // the check, and the base class reports that as AccountIsNull.
        val qqToken = qqToken
        if (qqToken.isNullOrEmpty()) {
            return false
        }

        val unionId = unionId
        if (unionId.isNullOrEmpty()) {
            return false
        }

        val openId = openId
        if (openId.isNullOrEmpty()) {
            return false
        }

        authLogin.setAllParams(qqToken, appId, unionId, openId)
        return true
    }

    private val loginListener: BaseUIListener = object : BaseUIListener() {
        override fun completeData(jsonResponse: JSONObject) {
            super.completeData(jsonResponse)
            try {
                // getString throws when a key is absent; the catch below turns that into a failure
                // callback.
                qqToken = jsonResponse.getString("access_token")
                Log.d(TAG, "onComplete qqToken received:${!qqToken.isNullOrEmpty()}")
                val expires = jsonResponse.getString("expires_in")
                Log.d(TAG, "onComplete expires:$expires")
                openId = jsonResponse.getString("openid")
                Log.d(TAG, "onComplete openId:$openId")
                val sdkSession =
                    !qqToken.isNullOrEmpty() && !expires.isNullOrEmpty() && !openId.isNullOrEmpty()
                // If any of the three values is empty, the flow stops here without a callback.
                if (sdkSession) {
                    Log.d(TAG, "登录成功")
                    // Writing the token back into the SDK lets getUnionInfo use it, and a later
                    // doPlatformLogin will see a valid session.
                    tencent?.setAccessToken(qqToken, expires)
                    tencent?.openId = openId
                    getUnionInfo(AccountApplication.getContext())
                }
            } catch (e: Exception) {
                doOnFailureCallback(e.toString(), e.message)
            }
        }

    }

    /**
     * Shared SDK listener. Null or empty replies become AccountIsNull failures, errors and cancels
     * go to the base-class callbacks, and subclasses handle real data in completeData.
     */
    open class BaseUIListener : DefaultUiListener() {
        override fun onComplete(response: Any?) {
            if (response == null) {
                doOnAccountIsNullCallback()
                return
            }
            val jsonResponse = response as JSONObject
            if (jsonResponse.length() == 0) {
                doOnAccountIsNullCallback()
                return
            }
            Log.d(TAG, "onComplete")
            completeData(jsonResponse)
        }

        open fun completeData(response: JSONObject) {}
        override fun onError(e: UiError?) {
            Log.e(TAG, "onError error:" + e?.errorDetail)
            doOnFailureCallback(e?.errorDetail, e?.errorMessage)
        }

        override fun onCancel() {
            Log.e(TAG, "onCancel")
            doOnCancelCallback()
        }
    }

    private val unionInfoListener: BaseUIListener = object : BaseUIListener() {
        override fun completeData(jsonResponse: JSONObject) {
            try {
                // A missing key throws and is reported as a failure. An empty value ends the flow
                // without a callback.
                unionId = jsonResponse.getString("unionid")
                Log.d(TAG, "onComplete unionid:$unionId")
                if (!unionId.isNullOrEmpty()) {
                    Log.d(TAG, "unionInfo get over!")
                    startAuthLogin()
                }
            } catch (e: Exception) {
                doOnFailureCallback(e.toString(), e.message)
            }
        }

    }

}
