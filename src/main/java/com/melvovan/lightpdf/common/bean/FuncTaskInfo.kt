/*
 * Holds a task id and a message id, read by Gson from the snake_case JSON keys task_id and
 * message_id.
 */
package com.melvovan.lightpdf.common.bean

import com.google.gson.annotations.SerializedName

data class FuncTaskInfo(
    @SerializedName("task_id")
    val task_id: String,
    @SerializedName("message_id")
    val message_id: String
)
