/*
 * URL checks: isUrl uses Android's network URL test, while isValidUrl needs an http, https or ftp
 * scheme followed by text with at least one dot.
 */
package com.melvovan.lightpdf.common.util

import android.webkit.URLUtil
import java.util.regex.Pattern

fun isUrl(url: String): Boolean {
    return URLUtil.isNetworkUrl(url)
}

fun isValidUrl(url: String): Boolean {
    return match("^(http|https|ftp)://.*\\..*", url)
}

private fun match(regex: String, url: String?): Boolean {
    // matches tests the whole string, and a null url gives false.
    return url?.let {
        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(it)
        matcher.matches()
    } ?: false
}
