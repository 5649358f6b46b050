/*
 * Returns the second comma-separated field of an id string, or null.
 */
package com.pelnemex.account.utils

fun captureUserId(ids: String?): String? {
    val ids = ids?.takeIf { it.isNotEmpty() } ?: return null
    val txt =
        ids.split(",").toTypedArray()
    // For example, "12,34,56" gives "34", while "12" gives null.
    txt.takeIf { it.size > 1 }?.let {
        return it[1]
    }
    return null
}
