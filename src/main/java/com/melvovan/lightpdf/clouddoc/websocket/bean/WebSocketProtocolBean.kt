/*
 * Gson envelope for a socket message: a status code, an optional message and data kept as raw
 * JSON.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class WebSocketProtocolBean(
    @SerializedName("status")
    val status: Int,
    @SerializedName("message")
    val message: String?,
    @SerializedName("data")
    val data: JsonElement
)
