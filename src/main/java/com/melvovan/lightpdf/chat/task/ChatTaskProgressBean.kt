/*
 * One polled progress result for a chat or embedding task, parsed by Gson from the snake_case JSON
 * keys shown.
 */
package com.melvovan.lightpdf.chat.task

import com.google.gson.annotations.SerializedName

data class ChatTaskProgressBean(
    @SerializedName("state")
    val state: Int,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("task_id")
    val task_id: String,
    @SerializedName("file_hash")
    val file_hash:String,
    @SerializedName("page")
    val page: Int
)
