/*
 * A sealed set of login lifecycle states, so a when over them can be exhaustive. Every state
 * except BindSuccess carries the login method string. LoginFailed's status gets the error code
 * from loginFailLogAndNotify.
 */
package com.pelnemex.account.event

import com.dratalor.commondata.bean.BaseUserInfo

sealed class LoginStateEvent {
    /**
     * 开始登录
     */
    class LoginLoading(val method: String): LoginStateEvent()

    /**
     * 登录失败
     */
    class LoginFailed(val responseCode: String, val status: String, val message: String, val method: String): LoginStateEvent()

    /**
     * 登录取消
     * fromLoginActivity 是否是从 LoginActivity 触发的登录
     */
    class LoginCancel(val fromLoginActivity: Boolean, val method: String): LoginStateEvent()

    /**
     * 登录成功
     */
    class LoginSuccess(val user: BaseUserInfo, val method: String): LoginStateEvent()

    /**
     * 绑定成功
     */
    class BindSuccess(val user: BaseUserInfo): LoginStateEvent()

}
