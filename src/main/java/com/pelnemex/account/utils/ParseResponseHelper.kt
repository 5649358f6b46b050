/*
 * Handles a user record returned by a login. On a background pool it sends the user to one of
 * three outcomes: an unbind event, a blocked-login failure, or saved login state followed by
 * notifications. The outcome depends on the account status, an optional interceptor, and whether
 * the region's required contact field is present.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.base.R
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.helper.loginFailLogAndNotify
import com.pelnemex.account.helper.loginSuccessLog
import com.pelnemex.account.helper.registerSuccessLog
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.manager.LoginSucInterceptorManager
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.isTrue
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.dratalor.commondata.LoginDataManager
import com.dratalor.commondata.bean.BaseUserInfo

/**
 * Saves the user first, then notifies login listeners, then posts an empty string on
 * "account_same_close".
 */
fun loginSuccessAndyNotify(loginSuccessEvent: LoginStateEvent.LoginSuccess) {
    //保存登录信息
    LoginDataManager.saveDataInfo(loginSuccessEvent.user)
    //通知登录信息
    LoginNotifyManager.notifyState(loginSuccessEvent)
    //一账号多设备登录并存判断 事件
    LiveEventBus.get().with("account_same_close").postValue("")

}

/**
 * JvmName is needed because this extension compiles to a static method with the same JVM signature
 * as the top-level parseUserData below.
 */
@JvmName("parseUserDataOf")
fun Context.parseUserData(TAG: String, loginMethod: String, user: BaseUserInfo) =
    parseUserData(this, TAG, loginMethod, user)

fun parseUserData(context: Context, TAG: String, loginMethod: String, user: BaseUserInfo) {
    // Runs asynchronously, so the caller returns before any outcome, and each return@execute
    // leaves only this runnable.
    ThreadManager.getLongPool().execute {
        try {
            // Status 3 goes straight to the unbind channel and skips the interceptor, the register
            // log and the success log.
            if (user.status == 3) {
                LiveEventBus.get().with("account_primary_account_unbind", LoginStateEvent.LoginSuccess::class.java)
                    .postValue(LoginStateEvent.LoginSuccess(user, loginMethod))

                return@execute
            }
            // Equal creation and last-login times are treated as a first login. The flow continues
            // after the register log.
            if (user.created_at == user.last_login_time) {
                registerSuccessLog(loginMethod)
            }
            // 没有设置拦截器时视为放行
            if (!isTrue(LoginSucInterceptorManager.getInterceptor()?.invoke(user, loginMethod), true)) {
                // A blocked login reports "10004" and "-999" and shows a failure toast without
                // saving the user.
                loginFailLogAndNotify(
                    TAG,
                    loginMethod,
                    "app_error",
                    "10004",
                    "app intercept result and block invoke error",
                    "-999"
                )
                ToastUtil.showSafe(context, R.string.account_login_fail)
                return@execute
            }

            // Mainland needs a telephone and other regions need an email. For example, isLocalCN
            // true with an empty telephone gives isSuc false, and the user goes to the unbind
            // channel instead of being saved.
            val isLocalCN = isLocalCN()
            val isSuc = when {
                isLocalCN && user.telephone.isNullOrEmpty() -> false
                !isLocalCN && user.email.isNullOrEmpty() -> false
                else -> true
            }
            if (isSuc) {
                loginSuccessAndyNotify(LoginStateEvent.LoginSuccess(user, loginMethod))
            } else {
                LiveEventBus.get().with("account_primary_account_unbind",LoginStateEvent.LoginSuccess::class.java).postValue(LoginStateEvent.LoginSuccess(user, loginMethod))
            }
            // Logged for both branches of isSuc.
            loginSuccessLog(TAG, loginMethod)

        } catch (e: Exception) {
            // Any exception in this flow, including one thrown by the interceptor or the save, is
            // reported as "10002" and "-998".
            Logger.e(e, "$TAG parseResponse")
            loginFailLogAndNotify(
                TAG,
                loginMethod,
                "api_error",
                "10002",
                "parse user data error",
                "-998"
            )
            ToastUtil.showSafe(context, R.string.account_login_fail)

        }
    }
}
