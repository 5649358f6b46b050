/*
 * Gson maps one chat conversation from a server JSON response onto this class: its title, model
 * and chat type, creation time, page and the list of documents it covers. Both classes implement
 * Serializable, so Java serialization can write a whole conversation together with its nested
 * details.
 */
package com.melvovan.lightpdf.chat.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ChatHistoryFromNet(
    @SerializedName("conversation_id")
    val conversationId: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("model_type")
    val modelType: Int,
    @SerializedName("type")
    val type: Int,
    @SerializedName("created_at")
    val createTime: Long,
    @SerializedName("page")
    val page: Int,
    @SerializedName("conversation_details")
    val detail: MutableList<ChatConversationDetail>
) : Serializable {

    /**
     * Integer codes for the kinds of chat; nothing here checks that type holds one of them.
     */
    companion object {
        const val CHAT_TYPE_SINGLE_FILE = 0
        const val CHAT_TYPE_SINGLE_URL = 1
        const val CHAT_TYPE_MULTI = 2
    }

    /**
     * One document in the conversation. Only password is declared nullable.
     */
    data class ChatConversationDetail(
        @SerializedName("file_hash")
        val file_hash: String,
        @SerializedName("title")
        val title: String,
        @SerializedName("resource_id")
        val resourceId: String,
        @SerializedName("url")
        val url: String,
        @SerializedName("size")
        val size: Long,
        @SerializedName("password")
        val password: String?
    ) : Serializable

}
