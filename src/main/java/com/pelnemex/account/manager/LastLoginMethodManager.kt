/*
 * Remembers the last login method both in memory and in SpUtils storage, and answers which login
 * entry it points to. The cached value is read from storage once, when the object is first used.
 * saveLastLoginMethod then updates both copies together. Every query goes through
 * getLastLoginMethod, so when the application hides the last-login tag, every check below sees an
 * empty string and returns false.
 */
package com.pelnemex.account.manager

import com.pelnemex.account.AccountApplication
import com.pelnemex.common.SpUtils

object LastLoginMethodManager {

    private const val KEY_LAST_TIME_LOGIN_METHOD: String = "last_time_login_method"

    //上一次登录的方式
    private var lastLoginMethod: String? =
        SpUtils.getString(AccountApplication.getContext(), KEY_LAST_TIME_LOGIN_METHOD)

    fun saveLastLoginMethod(loginMethod: String) {
        lastLoginMethod = loginMethod
        SpUtils.putString(AccountApplication.getContext(), KEY_LAST_TIME_LOGIN_METHOD, loginMethod)
    }

    /**
     * 获取上一次登录方式
     */
    fun getLastLoginMethod(): String? {
        // Returns "" rather than null when the tag is hidden. When the tag is shown, the stored
        // value may still be null, and the "?: return false" guards handle that case.
        return if (AccountApplication.getInstance().isShowLastLoginTag) {
            lastLoginMethod
        } else {
            return ""
        }
    }

    /**
     * 是不是一键登录
     */
    fun isOneKeyLogin(): Boolean {
        return getLastLoginMethod() == "quicklogin"
    }

    /**
     * 是不是其他方式登录
     */
    fun isOtherLogin(): Boolean {
        // Third-party methods count only while their entry is visible; for example, "qq" with
        // isQqVisible false gives false. Unknown values, including "quicklogin", give false.
        val res = getLastLoginMethod() ?: return false
        return when (res) {
            "qq" -> {
                AccountApplication.getInstance().isQqVisible
            }

            "wechat" -> {
                AccountApplication.getInstance().isWechatVisible
            }

            "dingding" -> {
                AccountApplication.getInstance().isDingTalkVisible
            }

            "phonepassword", "verificationcode" -> {
                true
            }

            else -> {
                false
            }
        }
    }

    /**
     * 是不是第三方登录（微信、QQ、钉钉）
     */
    fun isOtherLoginExceptPhone(): Boolean {
        val res = getLastLoginMethod() ?: return false
        return when (res) {
            "qq" -> {
                AccountApplication.getInstance().isQqVisible
            }

            "wechat" -> {
                AccountApplication.getInstance().isWechatVisible
            }

            "dingding" -> {
                AccountApplication.getInstance().isDingTalkVisible
            }

            else -> {
                false
            }
        }
    }

    /**
     * 是不是除微信外的其他方式登录
     */
    fun isOtherLoginExceptWechat(isPhoneState: Boolean): Boolean {
        val res = getLastLoginMethod() ?: return false
        return when (res) {
            "qq" -> {
                AccountApplication.getInstance().isQqVisible
            }

            "dingding" -> {
                AccountApplication.getInstance().isDingTalkVisible
            }

            "phonepassword", "verificationcode" -> {
                true
            }

            "quicklogin" -> {
                // "wechat" falls to else here and gives false. Quick login counts only when the
                // caller reports it is not in phone state, so "quicklogin" with isPhoneState true
                // gives false.
                !isPhoneState
            }

            else -> {
                false
            }
        }
    }

    /**
     * 是不是手机登录
     */
    fun isPhoneLogin(): Boolean {
        val res = getLastLoginMethod()
        return res == "verificationcode" || res == "phonepassword"
    }
}
