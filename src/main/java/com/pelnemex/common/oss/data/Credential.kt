/*
 * Gson-mapped temporary credential; snake_case JSON keys map to camelCase properties, expiration
 * read as Int.
 */
package com.pelnemex.common.oss.data

import com.google.gson.annotations.SerializedName

data class Credential(
    @SerializedName("access_key_id")
    val accessKeyId: String,
    @SerializedName("access_key_secret")
    val accessKeySecret: String,
    @SerializedName("expiration")
    val expiration: Int,
    @SerializedName("security_token")
    val securityToken: String
)
