/*
 * Holds one optional callback that takes the user info and a string and returns a Boolean. Each
 * set replaces the previous callback, and getInterceptor returns null until one has been set.
 */
package com.pelnemex.account.manager

import androidx.annotation.Keep
import com.dratalor.commondata.bean.BaseUserInfo

/**
 * 处理触发登录成功的前置拦截器
 */
@Keep
object LoginSucInterceptorManager {

    private var afterSucInterceptor: ((BaseUserInfo, String) -> Boolean)? = null

    @Keep
    fun getInterceptor(): ((BaseUserInfo, String) -> Boolean)? {
        return afterSucInterceptor
    }

    @Keep
    fun setInterceptor(block: (BaseUserInfo, String) -> Boolean) {
        afterSucInterceptor = block
    }

}
