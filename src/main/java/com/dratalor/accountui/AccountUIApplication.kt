/*
 * Holds the account UI settings in a process-wide singleton and copies them into
 * AccountApplication when init runs. The host calls applicationOnCreate first, then sets the
 * fields, then calls init. initAfterAgreePrivacy is a separate step, forwarded to
 * AccountApplication. The Application is held only through a WeakReference. If it is gone, init
 * skips the session-expired interceptor, and the logo choice uses the language check that takes no
 * Context.
 */
package com.dratalor.accountui

import android.app.Application
import android.content.Context
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.utils.isSimplifiedChineseLanguage
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.manager.UserUpdateManager
import com.dratalor.accountui.interceptor.SessionExpiredInterceptor
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import java.lang.ref.WeakReference

object AccountUIApplication {

    var proId: String? = null

    var updatedListener: ((BaseUserInfo) -> Unit)? = null

    var testEnvironment = false

    var needAliLogger = true

    var showLastLoginTag = true

    var showCloseButton = true

    /**
     * 是否禁用横屏，默认不禁用。
     */
    var landscapeDisable = false

    /**
     * 设置不显示条款超链接，google 渠道默认不显示，只能在 init() 调用前设置才有效。
     */
    var policyHyperLinkDisable = AppConfig.meta().appType.contains("google")

    /**
     * 控制界面微信登录是否显示，默认显示。
     */
    var wechatVisible = true

    /**
     * 控制界面钉钉登录是否显示，默认显示。
     */
    var dingTalkVisible = true

    /**
     * 控制界面 QQ 登录是否显示，默认不显示。
     */
    var qqVisible = false

    /**
     * 控制界面 Facebook 登录是否显示，默认显示。
     */
    var facebookVisible = true

    var logoResId: Int = 0

    var logoCnResId: Int = 0

    var sloganResId: Int = 0

    /**
     * 自动读取本机已有账号自动登录。
     */
    var autoLogin = true

    /**
     * 登录成功时是否直接加载vip，默认false。
     */
    var loadVipAfterLoginSuccess = false

    private var weakApplication: WeakReference<Application>? = null

    private var weakContext: WeakReference<Context>? = null

    /**
     * 设置自定义的隐私政策 url 。
     */
    var customPrivacyUrl: String? = null

    /**
     * 设置自定义的服务条款 url 。
     */
    var customTermsUrl: String? = null

    /**
     * 是否先尝试注册
     */
    var homeRegisterFirst = false

    /**
     * 是否先尝试微信登录
     */
    var homeWechatLoginFirst = false

    /**
     * 第三方账号强制绑定手机
     */
    var thirdLoginForceBindPhone = false

    /**
     * 第三方账号强制绑定邮箱
     */
    var thirdLoginForceBindEmail = false

    /**
     * 第三方账号是否显示绑定手机
     */
    var thirdLoginShowPhoneBind = false

    /**
     * 第三方账号是否显示绑定邮箱
     */
    var thirdLoginShowEmailBind = false

    /**
     * 是否禁用本机号码一键登录
     */
    var oneKeyLoginInvalid = false

    /**
     * 是否只显示手机登录
     */
    var onlyShowPhoneLogin = false

    /**
     * 注册是否强制使用图形验证码
     */
    var needCaptchaRegister = false

    /**
     * Call this before init. Otherwise application is null, so init attaches no
     * SessionExpiredInterceptor and logoResourceId cannot pass a Context to the language check.
     * Returns this so init can be chained.
     */
    fun applicationOnCreate(application: Application): AccountUIApplication {
        weakApplication = WeakReference(application)
        weakContext = WeakReference(application.applicationContext)
        AccountApplication.getInstance().applicationOnCreate(application)
        return this
    }

    /**
     * Null before applicationOnCreate has run, or after the referenced Application has been
     * collected.
     */
    val application: Application?
        get() = weakApplication?.get()

    /**
     * Field values are read once, here, and handed to the AccountApplication setter chain. The
     * setters run in order and end with its init(). updatedListener is registered with
     * UserUpdateManager only when it is non-null.
     */
    fun init(): AccountUIApplication {
        updatedListener?.let {
            UserUpdateManager.setUpdateListener(it)
        }
        // The Chinese logo is passed only for Simplified Chinese and only when it is set; otherwise
        // logoResId is passed.
        val logoRes = logoResourceId
        AccountApplication.getInstance().setProId(proId).setFacebookVisible(facebookVisible)
            .setTestEnvironment(testEnvironment)
            .setNeedAliLogger(needAliLogger)
            .setShowLastLoginTag(showLastLoginTag)
            .setShowCloseButton(showCloseButton)
            .setLandscapeDisable(landscapeDisable)
            .setPolicyHyperLinkDisable(policyHyperLinkDisable)
            .setWechatVisible(wechatVisible)
            .setDingTalkVisible(dingTalkVisible)
            .setQqVisible(qqVisible).setLogoResId(logoRes)
            .setSloganResId(sloganResId)
            .setAutoLogin(autoLogin)
            .setLoginSuccessLoadVip(loadVipAfterLoginSuccess)
            .setThirdLoginForceBindPhone(thirdLoginForceBindPhone)
            .init()
        // A null or empty custom URL is not passed on, so AccountPolicyUtil is not called for it.
        customPrivacyUrl?.let {
            if (it.isNotEmpty()) {
                AccountPolicyUtil.setPrivacyUrl(it)
            }
        }
        customTermsUrl?.let {
            if (it.isNotEmpty()) {
                AccountPolicyUtil.setTermsUrl(it)
            }
        }
        // The interceptor is built with the live Application. It is not added when the weak
        // reference is empty.
        application?.let {
            OkHttpUtils.getInstance().addInterceptorInner(SessionExpiredInterceptor(it))
        }
        return this
    }

    /**
     * Forwards to AccountApplication and does nothing else here.
     */
    fun initAfterAgreePrivacy() {
        AccountApplication.getInstance().initAfterAgreePrivacy()
    }

    /**
     * For example, on a Simplified Chinese locale with logoCnResId = 0, the check falls through
     * and logoResId is returned. A value of 0 therefore means the Chinese logo is unset.
     */
    val logoResourceId: Int
        get() {
            // The Application is used as the Context for the language check when it is available.
            // Otherwise the overload without arguments is used.
            if (application?.let { isSimplifiedChineseLanguage(it) } ?: run { isSimplifiedChineseLanguage() }) {
                if (logoCnResId != 0) {
                    return logoCnResId
                }
            }
            return logoResId
        }

    /**
    * 绑定失败时的解决方案链接
    */
    var bindFailSolutionUrl: String = ""

    var bindFailDisplayText: String = ""

    /**
     * With both strings at their default "", this returns false. Setting either one to non-empty
     * text makes it true.
     */
    fun isShowBindFailSolutionDialog(): Boolean {
        return (bindFailSolutionUrl.isNotEmpty()) || (bindFailDisplayText.isNotEmpty())
    }

}
