/*
 * Gson-mapped server reply carrying a title, a task_id and a conversation_id.
 */
package com.melvovan.lightpdf.chat.bean

import com.google.gson.annotations.SerializedName

data class ConversationResultBean(
    @SerializedName("title")
    val title: String,
    @SerializedName("task_id")
    val taskId: String,
    @SerializedName("conversation_id")
    val conversationId: String
)
