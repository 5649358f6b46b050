/*
 * Holds one upload result: Gson fills the annotated fields from their JSON keys, dataJson keeps a
 * raw object for lookups, error carries a failure, and getInstance builds an empty placeholder.
 */
package com.pelnemex.common.oss.data

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

data class ResultData(
    @SerializedName("filename")
    val filename: String?,
    @SerializedName("resource_id")
    val resourceId: String?,
    @SerializedName("size")
    val size: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("url")
    val url: String?,

    var dataJson: JsonObject?,

    var error: ErrorData? = null
) {
    /**
     * Gives "" when dataJson is null or lacks the key.
     */
    fun getElement(key: String): String {
        return dataJson?.get(key)?.asString ?: ""
    }

    companion object {
        fun getInstance(): ResultData {
            return ResultData(null, null, 0, 0, null, null)
        }
    }

}
