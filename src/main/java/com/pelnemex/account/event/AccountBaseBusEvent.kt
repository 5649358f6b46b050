/*
 * Holds string keys for bus events. Each value equals its constant name.
 */
package com.pelnemex.account.event

class AccountBaseBusEvent {
    companion object {
        /**
         * 确认登录
         */
        const val account_confirm_login = "account_confirm_login"
        /**
         * 解绑主账号
         */
        const val account_primary_account_unbind = "account_primary_account_unbind"
    }
}
