/*
 * Locale, region and account-input checks for the account module. Mainland mode follows
 * CustomLocalConfig when useCustom is set, and otherwise follows the app distribution. The phone
 * pattern and the email check combine in isAccountValid, and the captcha length rule follows
 * CountryCodeHelper's last phone code.
 */
package com.pelnemex.account.utils

import android.content.Context
import com.pelnemex.account.base.R
import com.pelnemex.account.helper.CountryCodeHelper
import com.pelnemex.common.StringUtil
import com.pelnemex.common.business.api.AppConfig
import java.util.Locale
import java.util.regex.Pattern

fun getLocalCountryCode(): String {
    return Locale.getDefault().country
}

fun isLocalCN(context: Context? = null): Boolean {
    return if (CustomLocalConfig.useCustom) {
        CustomLocalConfig.cnModel
    } else {
        AppConfig.distribution().isMainland()
    }
}

fun isSimplifiedChineseLanguage(): Boolean {
    // zh-TW 和 zh-HK 不算简体中文，其余中文地区都算
    return isChineseLanguage() && "TW" != Locale.getDefault().country
            && "HK" != Locale.getDefault().country
}

/**
 * Unlike the no-argument overload, a zh locale outside CN passes only when account_login resolves
 * to the compared literal, so the loaded resources decide the result.
 */
fun isSimplifiedChineseLanguage(context: Context): Boolean {
    if (isChineseLanguage()) {
        if ("CN" == Locale.getDefault().country) {
            return true
        } else if (context.resources.getString(R.string.account_login) == "登录") {
            return true
        }
    }

    return false
}

fun isChineseLanguage(): Boolean {
    return "zh" == Locale.getDefault().language
}

/**
 * A null input gives false, and the pattern must match the whole string, not just part of it.
 */
private fun match(regex: String, str: String?): Boolean {
    if (str == null) {
        return false
    }

    return Pattern.compile(regex).matcher(str).matches()
}

/**
 * The prefix 86 or +86 is optional, then comes 1, a prefix branch and six digits: 13812345678
 * splits as 1, 3812, 345678, and +8613812345678 also matches.
 */
fun isChinaMobilePhone(phoneNumber: String?): Boolean {
    return match(
        "^(?:\\+?86)?1(?:3\\d{3}|5[^4\\D]\\d{2}|8\\d{3}"
                + "|7(?:[0-35-9]\\d{2}|4(?:0\\d|1[0-2]|9\\d))|9[0-35-9]\\d{2}"
                + "|6[2567]\\d{2}|4(?:(?:10|4[01])\\d{3}|[68]\\d{4}|[579]\\d{2}))\\d{6}$",
        phoneNumber
    )
}

@JvmName("isChinaMobilePhoneOf")
fun String?.isChinaMobilePhone(): Boolean = isChinaMobilePhone(this)

fun isChineseRegion(): Boolean {
    return CountryCodeHelper.getLastPhoneCode() == "+86"
}

/**
 * Input needs exactly 11 characters under +86 and at least 6 otherwise, so 123456 passes only
 * outside +86.
 */
fun isPhoneGetCaptcha(str: String): Boolean {
    if (isChineseRegion()) {
        if (str.length == 11) {
            return true
        }
    } else {
        if (str.length >= 6) {
            return true
        }
    }
    return false
}

fun isAccountValid(account: String?): Boolean {
    return isChinaMobilePhone(account) || StringUtil.isEmail(account)
}

@JvmName("isAccountValidOf")
fun String?.isAccountValid(): Boolean = isAccountValid(this)
