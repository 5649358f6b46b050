/*
 * Gson-mapped callback description, read from the body, type and url JSON keys.
 */
package com.pelnemex.common.oss.data

import com.google.gson.annotations.SerializedName

data class Callback(
    @SerializedName("body")
    val body: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("url")
    val url: String
)
