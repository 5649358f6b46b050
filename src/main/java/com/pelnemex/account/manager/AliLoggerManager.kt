/*
 * Builds account analytics events and passes each one to WxBehaviorLog.uploadLogRecord under a
 * fixed event name. Every logger method starts a fresh map and fills the shared product, platform,
 * nation and module fields through addGlobalParam. It then adds its own fields. The collect
 * methods sit in front of the fail loggers: they check a State.Error status, forward only selected
 * statuses with a fixed reason tag, and drop the rest. The object keeps no state between calls.
 */
package com.pelnemex.account.manager

import androidx.annotation.Keep
import com.pelnemex.account.api.BaseAccountApi
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.wxbehavior.WxBehaviorLog
import com.zhy.http.okhttp.model.State

@Keep
object AliLoggerManager {

    /**
     * Each logger calls this first, so any event key written afterwards with the same name would
     * replace the global value.
     */
    @Keep
    private fun addGlobalParam(map: MutableMap<String, String>) {
        map["product"] = AppConfig.meta().proId
        map["platform"] = "Android"
        // An empty language string falls back to "en".
        map["nation"] = LocalEnvUtil.getLanguage().ifEmpty { "en" }
        map["module"] = "account"
    }

    fun collectLoginError(loginMethod: String, error: State.Error) {
        // Only the verification-code limit status is recorded, and every other login error status
        // produces no event. A null errorMessage is sent as an empty string.
        if (error.status == BaseAccountApi.StatusCode.VERIFICATION_CODE_OVER_LIMIT) {
            loggerLoginFail(
                loginMethod,
                "verificationlimit_error",
                error.status.toString(),
                error.errorMessage ?: ""
            )
        }
    }

    fun collectRegisterError(registerMethod: String, error: State.Error) {
        // Two statuses map to separate reason tags, "haveregistered_error" and
        // "verificationlimit_error". Any other status is dropped.
        if (error.status == BaseAccountApi.StatusCode.ALREADY_REGISTERED) {
            loggerRegisterFail(
                registerMethod,
                "haveregistered_error",
                error.status.toString(),
                error.errorMessage ?: ""
            )
        } else if (error.status == BaseAccountApi.StatusCode.VERIFICATION_CODE_OVER_LIMIT) {
            loggerRegisterFail(
                registerMethod,
                "verificationlimit_error",
                error.status.toString(),
                error.errorMessage ?: ""
            )
        }
    }

    /**
     *解绑失败
     *原因，错误码，错误描述
     */
    @Keep
    fun loggerUnbindFail(reason: String, code: String, message: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        WxBehaviorLog.getInstance().uploadLogRecord("account_unbind_fail", map)
    }

    /**
     *绑定失败
     *原因，错误码，错误描述，触发页面
     */
    @Keep
    fun loggerBindFail(reason: String, code: String, message: String, page: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        map["page"] = page
        WxBehaviorLog.getInstance().uploadLogRecord("account_bind_fail", map)
    }

    /**
     *绑定成功
     *参数 绑定类型
     */
    @Keep
    fun loggerBindSuccess(bindType: Int) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        // The Int is sent as its decimal string, so 2 becomes "2".
        map["bindType"] = bindType.toString()
        WxBehaviorLog.getInstance().uploadLogRecord("account_bind_success", map)
    }

    /**
     *注册成功
     * 参数 注册方式
     */
    @Keep
    fun loggerRegisterSuccess(method: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        // The method is lowercased, so "WeChat" is sent as "wechat". The register-fail and both
        // login events do the same, which keeps the values in line with the lowercase keys that
        // LastLoginMethodManager compares against.
        map["method"] = method.lowercase()
        WxBehaviorLog.getInstance().uploadLogRecord("account_register_success", map)
    }

    /**
     * 注册失败
     * 方式，原因，错误码，错误描述
     */
    @Keep
    fun loggerRegisterFail(method: String, reason: String, code: String, message: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        map["method"] = method.lowercase()
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        WxBehaviorLog.getInstance().uploadLogRecord("account_register_fail", map)
    }

    /**
     * 登录成功
     * 方式
     */
    @Keep
    fun loggerLoginSuccess(method: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        map["method"] = method.lowercase()
        WxBehaviorLog.getInstance().uploadLogRecord("account_login_success", map)
    }

    /**
     * 登录失败
     * 方式，原因，错误码，错误描述
     */
    @Keep
    fun loggerLoginFail(method: String, reason: String, code: String, message: String) {
        //新建一个单事件记录
        val map: MutableMap<String, String> = HashMap()
        addGlobalParam(map)
        map["method"] = method.lowercase()
        map["reason"] = reason
        map["code"] = code
        map["message"] = message
        WxBehaviorLog.getInstance().uploadLogRecord("account_login_fail", map)
    }
}
