package com.pelnemex.support.data

import com.google.gson.annotations.SerializedName

/**
 * Gson maps the privacy and terms response onto this class, and every field is nullable because
 * Gson leaves absent keys as null.
 */
data class PrivacyData(
    @SerializedName("language") val language: String?,
    @SerializedName("privacy_url") val privacyUrl: String?,
    @SerializedName("terms_url") val termsUrl: String?,
    @SerializedName("version_date") val versionDate: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("type") val type: Int?
)
