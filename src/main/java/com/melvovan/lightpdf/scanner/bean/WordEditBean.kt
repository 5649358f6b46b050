/*
 * Gson maps the task_id, editor_url and signature JSON keys onto three matching string fields.
 */
package com.melvovan.lightpdf.scanner.bean

import com.google.gson.annotations.SerializedName

data class WordEditBean(
    @SerializedName("task_id")
    val task_id: String,
    @SerializedName("editor_url")
    val editor_url: String,
    @SerializedName("signature")
    val signature: String
)
