/*
 * Static helpers that extract a comma-separated field and read the OS release.
 */
package com.pelnemex.vip.utils

import android.os.Build
import android.text.TextUtils
import kotlin.jvm.JvmStatic

object VipUtil {

    @JvmStatic
    fun captureUserId(codeStr: String?): String? {
        if (codeStr != null && codeStr.length > 0) {
            // "a,b,c" gives "b". Input without a comma gives null.
            val strs = codeStr.split(",").toTypedArray()
            if (strs.size > 1) {
                return strs[1]
            }
        }
        return null
    }

    @JvmStatic
    fun getOsVersion(): String {
        var osVersion: String? = Build.VERSION.RELEASE
        // A literal "null" string is treated like an empty value, and both become "0.0".
        if (TextUtils.isEmpty(osVersion) || "null" == osVersion) {
            osVersion = "0.0"
        }
        return osVersion!!
    }
}
