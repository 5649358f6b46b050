package com.pelnemex.support.data

import com.pelnemex.common.LanguageMap
import com.pelnemex.common.LocalEnvUtil
import com.google.gson.annotations.SerializedName

/**
 * Fields are nullable so a response missing any key still deserializes.
 */
data class UpdateData(
    @SerializedName("ad_content")
    val adContent: List<Map<String, String>>?,
    @SerializedName("ad_enable")
    val adEnable: Int?,
    @SerializedName("audit_status")
    val auditStatus: Int?,
    @SerializedName("change_log")
    val changeLog: List<Map<String, String>>?,
    @SerializedName("full_update")
    val fullUpdate: Int?,
    @SerializedName("install_type")
    val installType: String?,
    @SerializedName("open_url")
    val openUrl: String?,
    @SerializedName("update_url")
    val updateUrl: String?,
    @SerializedName("url")
    val url: String?,
    @SerializedName("version")
    val version: String?,
    @SerializedName("version_code")
    val versionCode: String?
) {
    /**
     * 强制更新
     */
    val isEnforcement: Boolean
        get() = "enforcement" == installType

    /**
     * Picks the change log for the current locale, falling back to "en" and then to the first entry.
     */
    fun selectChangeLog(): String {
        // Only the first map in the list is read. A null or empty list yields "".
        if (!changeLog.isNullOrEmpty()) {
            val changeLogMap = changeLog!![0]
            val key = LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry())
            var result = changeLogMap[key]
            if (result.isNullOrEmpty()) {
                result = changeLogMap["en"]
            }
            if (result.isNullOrEmpty()) {
                // If the first map is empty, the result falls back to an empty text.
                result = changeLogMap.values.firstOrNull()
            }
            return result ?: ""
        }
        return ""
    }
}
