/*
 * Gson-mapped record of one document operation, holding its page, author, creation time, position
 * and a raw JSON content payload whose shape depends on the integer action code.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

import com.google.gson.JsonElement
import com.google.gson.annotations.SerializedName

data class LightPDFProtocolBean(
    @SerializedName("id")
    val id: Long,
    @SerializedName("uuid")
    val uuid: String,
    @SerializedName("page")
    val page: Int,
    @SerializedName("action")
    val action: Int,
    @SerializedName("user_id")
    val user_id: String,
    @SerializedName("create_at")
    val create_at: Long,
    @SerializedName("position")
    val position: PDFPositionBean,
    @SerializedName("content")
    var content: JsonElement
) {
    /**
     * Codes 100 to 107 each add one kind of item; 110 to 112 delete, list or update existing
     * items.
     */
    companion object {
        const val ACTION_ADD_HIGHLIGHT = 100
        const val ACTION_ADD_FREETEXT = 101
        const val ACTION_ADD_INK_PEN = 102
        const val ACTION_ADD_NOTE = 103
        const val ACTION_ADD_IMAGE = 104
        const val ACTION_ADD_STAMP = 105
        const val ACTION_ADD_SHARP = 106
        const val ACTION_ADD_BOOKMARK = 107


        const val ACTION_DELETE = 110
        const val ACTION_DATA_LIST = 111
        const val ACTION_UPDATE = 112
    }
}
