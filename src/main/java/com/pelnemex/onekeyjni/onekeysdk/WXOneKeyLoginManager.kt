/*
 * Runs one-key phone-number login through a single QuickCheckSDK held as OneKeyLoginInterface,
 * then hands the token it returns to the shared base login flow. init must run first: it
 * initialises the SDK and registers a lasting observer that closes the login page on LoginSuccess.
 * Each start method sets or clears the portrait and landscape UI configs and then goes through the
 * base startLogin. When the page opens, doPlatformLogin fills in default configs for any left
 * null, and on success stores the token that setAndCheckAuthLoginParam later copies into the auth
 * request.
 */
package com.pelnemex.onekeyjni.onekeysdk

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.Log
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.auth.manager.WXBaseLoginManager
import com.pelnemex.auth.thirdlogin.OneKeyAuthLogin
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig
import org.json.JSONObject


object WXOneKeyLoginManager : WXBaseLoginManager<OneKeyAuthLogin>(
    OneKeyAuthLogin()
) {
    private const val TAG = "WXOneKeyLoginManager"
    /**
     * Set from the "token" field of the SDK success result, and read later by
     * setAndCheckAuthLoginParam.
     */
    private var token: String? = null
    private var isOnlyPhoneLogin = false
    private var isCheckboxChecked = false
    /**
     * Read inside the observer when each event arrives, so changing it after init still takes
     * effect.
     */
    private var finishActivityWhenLoginSuccess = true
    private var finishActivityWhenEnd = false
    /**
     * Null means doPlatformLogin builds a default config from isCheckboxChecked and
     * isOnlyPhoneLogin.
     */
    private var uiPortraitConfig: ShanYanUIConfig? = null
    private var uiLandscapeConfig: ShanYanUIConfig? = null
    var oneKeyPrepare = false

    var loginStatusListener: LoginStatusListener? = null

    /**
     * One SDK instance is shared, so init, loginPrepare, login and finishActivity all act on the
     * same object.
     */
    private val loginSDK : OneKeyLoginInterface = QuickCheckSDK()

    fun init(
        application: Application,
        callback: OneKeyLoginCallback? = null
    ) {
        loginSDK.initSDK(application, callback)
        LoginNotifyManager.foreverObserver {
            // Only LoginSuccess closes the page, and only if the flag is true at that moment.
            if (it is LoginStateEvent.LoginSuccess && finishActivityWhenLoginSuccess) {
                finishActivity()
            }
        }
    }


    /**
     * 申请登录权限并请求一键登录
     */
    override fun doPlatformLogin(activity: Activity) {
        // Configs from the caller come first; otherwise defaults are built from the current flags,
        // so a plain startLogin, which clears both configs, always gets defaults.
        val config = uiPortraitConfig ?: getDefaultUIConfig(isCheckboxChecked, isOnlyPhoneLogin)
        val landConfig = uiLandscapeConfig ?: getLandscapeDefaultUIConfig(isCheckboxChecked, isOnlyPhoneLogin)
        loginSDK.startLogin(activity,finishActivityWhenEnd,config,landConfig, object : OneKeyLoginCallback{
            override fun onFailure(code: Int, message: String?) {
                // 1011: 用户点击取消或按返回键
                if(code == 1011){
                    doOnCancelCallback()
                    return
                }
                doOnFailureCallback(code.toString(), message)
                loginStatusListener?.onFail(code,message)
            }

            override fun onSuccess(result: String) {
                // Both orientations' privacy toasts are cancelled because either one may be
                // showing.
                config.privacyCustomToast.cancel()
                landConfig.privacyCustomToast.cancel()
                // JSONObject throws on malformed text, and optString gives an empty string when
                // "token" is missing, which setAndCheckAuthLoginParam treats as no token.
                val resultObj = JSONObject(result)
                token = resultObj.optString("token")
                Log.d(TAG, "startLogin onSuccess")
                // The token is stored before this call so that it is in place for
                // setAndCheckAuthLoginParam.
                startAuthLogin()
                loginStatusListener?.onSuccess()

            }

        })
    }

    fun finishActivity(){
        loginSDK.finishActivity()
    }
    fun loginPrepare(callback: OneKeyLoginCallback? =null){
        loginSDK.loginPrepare(callback)
    }

    /**
     * 隐私协议是否初始勾选
     */
    fun setCheckboxChecked(isCheckboxChecked: Boolean) {
        this.isCheckboxChecked = isCheckboxChecked
    }

    fun setFinishActivityWhenEnd(finishActivityWhenEnd: Boolean) {
        this.finishActivityWhenEnd = finishActivityWhenEnd
    }

    /**
     * 一键登录成功后，会自动finish activity。设置该属性为false，不会自动finish
     */
    fun setFinishActivityWhenLoginSuccess(finishActivityWhenLoginSuccess: Boolean) {
        this.finishActivityWhenLoginSuccess = finishActivityWhenLoginSuccess
    }

    /**
     * 仅使用一键登录
     */
    fun setOnlyPhoneLogin(isOnlyPhoneLogin: Boolean) {
        this.isOnlyPhoneLogin = isOnlyPhoneLogin
    }
    /**
     * Stores both orientation configs so doPlatformLogin uses them instead of defaults, then runs
     * the base flow with the caller's interceptor.
     */
    fun startBind(
        activity: Activity,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig,
        loginInterceptor: ((String, Map<String, String>) -> Unit)?
    ) {
        uiPortraitConfig = portraitConfig
        uiLandscapeConfig = landscapeConfig
        super.startLogin(activity, loginInterceptor)
    }

    @Deprecated("")
    fun startCustomLogin(activity: Activity, config: ShanYanUIConfig) {
        // Only the portrait config is replaced, so landscape keeps whatever the last start call
        // left, either an earlier caller's config or null and thus the default.
        uiPortraitConfig = config
        super.startLogin(activity, null)
    }

    override fun startLogin(
        activity: Activity,
        loginInterceptor: ((String, MutableMap<String, String>) -> Unit)?
    ) {
        // Clearing both keeps configs from an earlier startBind or startCustomLogin call out of a
        // plain login.
        uiPortraitConfig = null
        uiLandscapeConfig = null
        super.startLogin(activity, loginInterceptor)
    }

    /**
     * 取消注册
     */
    fun unRegisterLoginStatusListener(){
        loginStatusListener?.let {
            loginStatusListener =null
        }
    }

    override fun setAndCheckAuthLoginParam(authLogin: OneKeyAuthLogin): Boolean {
        // The local copy lets the null check smart-cast, which a mutable property of the object
        // would not allow.
        val token = this.token
        // Returns false, leaving authLogin unset, when no token was stored or the result had an
        // empty token.
        return if (token.isNullOrEmpty()) {
            false
        } else {
            authLogin.setToken(token)
            true
        }
    }

    override fun getLoginMethod(): String {
        return "quicklogin"
    }

    /**
     * 改变布局
     */
    fun startCustomLogin(
        activity: Activity,
        portraitConfig: ShanYanUIConfig,
        landscapeConfig: ShanYanUIConfig

    ) {
        uiPortraitConfig = portraitConfig
        uiLandscapeConfig = landscapeConfig
        super.startLogin(activity, null)
    }

    override fun setOnActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    interface LoginStatusListener {
        /**
         * 失败
         */
        fun onFail(code: Int, msg: String?)

        /**
         * 成功
         */
        fun onSuccess()


    }
}
