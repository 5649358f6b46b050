/*
 * Decides, after a third-party login succeeds, whether the user must bind an email or phone before
 * the login is reported. Both entry functions read app-level flags and check the user fields in
 * the LoginSuccess event. They then either report the login at once through
 * loginSuccessAndyNotify, or register LiveEventBus observers on the activity and start a binding
 * screen whose events later report the login. On any path, including caught exceptions, the
 * caller's finishActivity callback is eventually invoked.
 */
package com.dratalor.accountui.util

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.account.api.CaptchaApi
import com.pelnemex.account.event.LoginStateEvent.LoginSuccess
import com.pelnemex.account.utils.ErrorToastHelper
import com.pelnemex.account.utils.OneKeyUtil
import com.pelnemex.account.utils.loginSuccessAndyNotify
import com.pelnemex.account.viewmodel.AccountBindViewModel
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R
import com.dratalor.accountui.AccountUIApplication
import com.dratalor.accountui.ui.activity.AccountBinderActivity
import com.dratalor.accountui.ui.activity.AccountHostBindActivity
import com.dratalor.accountui.ui.dialog.ConfirmDialogFragment
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.model.State

fun bindEmailAfterAuthLogin(activity: AppCompatActivity, loginSuccessEvent: LoginSuccess, finishActivity: () -> Unit) {
    val thirdLoginShowEmailBind = AccountUIApplication.thirdLoginShowEmailBind
    val thirdLoginForceBindEmail = AccountUIApplication.thirdLoginForceBindEmail

    // With neither the show flag nor the force flag set, email binding is skipped entirely.
    if (!thirdLoginShowEmailBind && !thirdLoginForceBindEmail) {
        loginSuccessAndyNotify(loginSuccessEvent)
        finishActivity()
        return
    }
    try {
        // A missing email becomes empty and means "not bound", but a missing user id or token
        // throws; the catch below then finishes without reporting the login.
        val userEmail = loginSuccessEvent.user.email ?: ""
        val userId = loginSuccessEvent.user.user_id ?: throw Exception("user id is null!")
        val token = loginSuccessEvent.user.api_token ?: throw Exception("token is null")

        // Only facebook, google or twitter logins with no email are sent to binding; a "wechat"
        // login with an empty email is reported directly.
        if (userEmail.isNullOrEmpty() && isEnThirdLogin(loginSuccessEvent.method)) {
            // 注册绑定邮箱成功事件
            LiveEventBus.get().with("account_new_binding_email", BaseUserInfo::class.java).myObserve(activity) {
                loginSuccessAndyNotify(LoginSuccess(it, loginSuccessEvent.method))
                finishActivity()
            }

            // 注册点击确认按钮事件
            LiveEventBus.get().with("account_confirm_login").myObserve(activity) {
                loginSuccessAndyNotify(loginSuccessEvent)
                finishActivity()
            }

            AccountBinderActivity.start(
                activity,
                "",
                userId,
                token,
                CaptchaApi.CaptchaScene.SCENE_BIND,
                thirdLoginForceBindEmail,
                true
            )
        } else {
            loginSuccessAndyNotify(loginSuccessEvent)
            finishActivity()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        finishActivity()
    }
}

fun bindPhoneAfterAuthLogin(activity: FragmentActivity?, loginSuccessEvent: LoginSuccess, useBinder: Boolean = false, forcePhoneBind: Boolean = false, finishActivity: () -> Unit) {
    // A missing or finishing activity cannot host the binding UI, so the flow only finishes and
    // the login is not reported.
    if (activity == null || activity.isFinishing) {
        finishActivity()
        return
    }
    val thirdLoginShowPhoneBind = AccountUIApplication.thirdLoginShowPhoneBind
    val thirdLoginForceBindPhone = AccountApplication.getInstance().isThirdLoginForceBindPhone

    if (!thirdLoginShowPhoneBind && !thirdLoginForceBindPhone) {
        loginSuccessAndyNotify(loginSuccessEvent)
        finishActivity()
        return
    }
    try {
        val userPhone = loginSuccessEvent.user.telephone ?: ""
        val userId = loginSuccessEvent.user.user_id ?: ""
        val token = loginSuccessEvent.user.api_token ?: ""
        val oauthId = loginSuccessEvent.user.oauth_id ?: ""
        val mStatus = loginSuccessEvent.user.status
        // Status 3 users need only an oauth id. Other users need a user id and token, and they
        // reach binding only when the show flag is on. For example, status 1 with show=false and
        // force=true is reported immediately.
        if (mStatus == 3) {
            if (oauthId.isEmpty()) {
                throw Exception("oauthId isNullOrEmpty!")
            }
        } else {
            if (userId.isEmpty() || token.isEmpty()) {
                throw Exception("user id or token isNullOrEmpty!")
            }
            if (!thirdLoginShowPhoneBind) {
                loginSuccessAndyNotify(loginSuccessEvent)
                finishActivity()
                return
            }
        }

        // Binding applies when the phone is empty and either the method is qq, dingding or wechat
        // or the caller passes forcePhoneBind.
        if (userPhone.isNullOrEmpty() && (isCNThirdLogin(loginSuccessEvent.method) || forcePhoneBind)) {
            // 注册绑定手机成功事件
            LiveEventBus.get().with("account_new_binding_phone", BaseUserInfo::class.java).myObserve(activity) {
                loginSuccessAndyNotify(LoginSuccess(it, loginSuccessEvent.method))
                finishActivity()
            }

            // 注册点击确认按钮事件
            LiveEventBus.get().with("account_confirm_login").myObserve(activity) {
                loginSuccessAndyNotify(loginSuccessEvent)
                finishActivity()
            }

            // Forced binding needs both the config flag and an oauth id, so it never applies to
            // the user id and token path.
            val shouldForceBind = thirdLoginForceBindPhone && oauthId.length > 0

            if (useBinder) {
                // An oauth id selects the force-bind captcha scene; otherwise the plain bind scene
                // is used.
                val scene = if (oauthId.length > 0) CaptchaApi.CaptchaScene.SCENE_FORCE_BIND else CaptchaApi.CaptchaScene.SCENE_BIND

                AccountBinderActivity.start(
                    activity,
                    oauthId,
                    userId,
                    token,
                    scene,
                    shouldForceBind,
                    true
                )
            } else {
                // The view model is scoped to the activity, so these observers and the bind call
                // below share one instance.
                val mAccountBindViewModel: AccountBindViewModel by activity.viewModels()
                // A bind result closes the one-key screen and reports the login with the returned
                // user.
                mAccountBindViewModel.bindingLiveData.observe(activity) {
                    ToastUtil.showSafe(activity, R.string.account_bind_success)
                    OneKeyUtil.finishActivity()
                    loginSuccessAndyNotify(LoginSuccess(it, loginSuccessEvent.method))
                    finishActivity()
                }

                mAccountBindViewModel.bindingState.observe(activity) {
                    when (it) {
                        is State.Loading -> {
                        }
                        is State.Error -> {
                            // A phone already bound to another account leads either to the
                            // configured help page, which leaves the flow open, or to a dialog.
                            // Dismissing that dialog shows a failure toast and finishes without
                            // reporting the login.
                            if (it.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
                                if (AccountUIApplication.isShowBindFailSolutionDialog()) {
                                    OneKeyUtil.setLoadingVisibility(false)
                                    AccountHostBindActivity.start(activity, AccountUIApplication.bindFailSolutionUrl, AccountUIApplication.bindFailDisplayText)
                                } else {
                                    OneKeyUtil.finishActivity()
                                    ConfirmDialogFragment.newInstance()
                                        .setContentText(activity.getString(R.string.account_center_alreadyPhoneBoundAnotherUser))
                                        .setDialogDismissListener {
                                            ToastUtil.showSafe(activity, R.string.account_bind_fail)
                                            finishActivity()
                                        }
                                        .show(activity.supportFragmentManager, "")
                                }
                            } else {
                                // Any other error shows a binder error toast and finishes without
                                // reporting the login.
                                OneKeyUtil.finishActivity()
                                ErrorToastHelper.doStateError(activity, it, ErrorToastHelper.RequestErrorType.BINDER)
                                finishActivity()
                            }
                        }
                    }
                }
                // The params from the one-key screen go to the oauth-id endpoint when an oauth id
                // exists, and otherwise to the user id and token endpoint.
                AccountStartUtil.startOneKeyBind(activity, oauthId, userId, token, shouldForceBind, true) { _, params ->
                    if (oauthId.length > 0) {
                        mAccountBindViewModel.bindPhoneOneKeyNew(oauthId, params, true)
                    } else {
                        mAccountBindViewModel.bindPhoneOneKey(userId, token, params, true)
                    }
                }
            }
        } else {
            loginSuccessAndyNotify(loginSuccessEvent)
            finishActivity()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        finishActivity()
    }
}

/**
 * The match is exact and case-sensitive, so "WeChat" would not count.
 */
fun isCNThirdLogin(loginMethod: String) = loginMethod in listOf("qq", "dingding", "wechat")

/**
 * These methods gate email binding, while the list above gates phone binding.
 */
fun isEnThirdLogin(loginMethod: String) = loginMethod in listOf("facebook", "google", "twitter")
