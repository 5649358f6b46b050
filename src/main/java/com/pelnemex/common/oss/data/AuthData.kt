/*
 * Gson-mapped upload settings: target bucket, endpoint and region, with a credential and callback.
 */
package com.pelnemex.common.oss.data

import com.google.gson.annotations.SerializedName

/**
 * Each property reads the JSON key in its annotation; only objects is declared nullable.
 */
data class AuthData(
    @SerializedName("accelerate")
    val accelerate: String,
    @SerializedName("bucket")
    val bucket: String,
    @SerializedName("callback")
    val callback: Callback,
    @SerializedName("credential")
    val credential: Credential,
    @SerializedName("endpoint")
    val endpoint: String,
    @SerializedName("objects")
    val objects: Map<String,String>?,
    @SerializedName("region")
    val region: String
)
