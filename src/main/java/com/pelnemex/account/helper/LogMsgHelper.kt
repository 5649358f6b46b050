/*
 * Top-level helpers that report login, register, bind and unbind results. Each sends to
 * AliLoggerManager only when isNeedAliLogger is on. Some side effects are not gated by that flag:
 * loginFailLogAndNotify always notifies LoginNotifyManager, and registerSuccessLog always posts to
 * LiveEventBus.
 */
package com.pelnemex.account.helper

import android.util.Log
import com.pelnemex.account.AccountApplication
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.account.manager.AliLoggerManager
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.zhy.http.okhttp.model.State

/**
 * 登录成功日志打点
 * @param loginMethod 登录方式
 */
fun loginSuccessLog(TAG: String, loginMethod: String){
    Log.d(TAG, "loginSuccessLog loginMethod=$loginMethod")
    // Only the local log line runs when the flag is off.
    if(AccountApplication.getInstance().isNeedAliLogger)AliLoggerManager.loggerLoginSuccess(loginMethod)
}

/**
 * 登录失败日志打点
 * @param loginMethod 登录方式
 */
fun loginFailLogDueNetwork(TAG: String, loginMethod: String){
    if(AccountApplication.getInstance().isNeedAliLogger)
        // Uses a fixed reason, code and message, so callers pass only the method.
        AliLoggerManager.loggerLoginFail(loginMethod, "net_error", "9999", "network is not connected")
}

fun loginFailLogByAccountName(loginMethod: String, error: State.Error){
    if(AccountApplication.getInstance().isNeedAliLogger)
        AliLoggerManager.collectLoginError(loginMethod, error)
}

/**
 * 登录失败日志打点
 * @param loginMethod 登录方式
 * @param reason 原因
 */
fun loginFailLogAndNotify(
    TAG: String,
    loginMethod: String,
    reason: String,
    code: String,
    networkMessage: String,
    responseCode: String
){
    Logger.d(TAG,"loginFailLog loginMethod=$loginMethod, reason=$reason, code=$code, networkMessage=$networkMessage, responseCode=$responseCode")
    if(AccountApplication.getInstance().isNeedAliLogger){
        // Two codes are sent under fixed reasons instead of the caller's reason. For example, code
        // "11040" with reason "x" is logged as "password_error", while any other code keeps "x".
        if(code == "11040"){
            AliLoggerManager.loggerLoginFail(loginMethod, "password_error", code, networkMessage)
        }else if(code == "11080"){
            AliLoggerManager.loggerLoginFail(loginMethod, "verificationlimit_error", code, networkMessage)
        }else {
            AliLoggerManager.loggerLoginFail(loginMethod, reason, code, networkMessage)
        }
    }
    // Runs even when the flag is off. The code is passed into LoginFailed's status field and
    // networkMessage into message.
    LoginNotifyManager.notifyState(LoginStateEvent.LoginFailed(responseCode, code, networkMessage, loginMethod))
}

/**
 * 注册成功日志打点
 * @param registerMethod 注册方式
 */
fun registerSuccessLog(registerMethod: String){
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.loggerRegisterSuccess(registerMethod)

    // Runs even when the flag is off. It posts a map holding only the "method" key to the
    // "flyer_conversion_registration" channel.
    LiveEventBus.get().with("flyer_conversion_registration").postValue(mutableMapOf("method" to registerMethod))
}

/**
 * 注册失败日志打点
 * @param registerMethod 注册方式
 * @param error 错误对象
 */
fun registerFailLog(registerMethod: String, error: State.Error){
    // Unlike the login helpers, this uses the Logger.d overload that takes no tag.
    Logger.d("registerFailLog registerMethod=$registerMethod, responseCode = ${error.httpResponseCode}, status = ${error.status}, errorMessage = ${error.errorMessage}")
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.collectRegisterError(registerMethod, error)
}

/**
 * 注册失败日志打点
 * @param registerMethod 注册方式
 * @param reason 原因
 */
fun registerFailLog(registerMethod: String, reason: String, code: String, message: String){
    // This overload takes separate reason, code and message strings instead of a State.Error and
    // passes them to loggerRegisterFail.
    Logger.d("registerFailLog registerMethod=$registerMethod, reason=$reason, code=$code, message=$message")
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.loggerRegisterFail(registerMethod, reason, code, message)
}

/**
 * 绑定成功日志打点
 */
fun bindSuccessLog(bindType: Int){
    // Only the bind type is passed; no method string is sent.
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.loggerBindSuccess(bindType)
}

/**
 * 绑定失败日志打点
 * @param reason 原因
 */
fun bindFailLog(reason: String, code: String, message: String, page: String){
    // The page argument goes to loggerBindFail as given.
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.loggerBindFail(reason, code, message, page)
}

/**
 * 解绑失败日志打点
 * @param reason 原因
 * @param code 错误码
 * @param message 错误信息
 */
fun unbindFailLog(reason: String, code: String, message: String){
    // Does nothing when the flag is off, since it has no local log line.
    if(AccountApplication.getInstance().isNeedAliLogger) AliLoggerManager.loggerUnbindFail(reason, code, message)
}
