/*
 * Joins alternating keys and values with '&', e.g. [a, 1, b, 2] gives a=1&b=2.
 */
package com.zhy.http.okhttp.utils

internal inline fun List<String>.toQueryString(): String =
    buildString {
        for (i in 0 until this@toQueryString.size step 2) {
            val key = this@toQueryString[i]
            // An odd-sized list throws IndexOutOfBoundsException here.
            val value = this@toQueryString[i + 1]

            if (i > 0) append('&')
            append(key)
            value?.let {
                append('=')
                append(it)
            }
        }
    }
