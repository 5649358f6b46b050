/*
 * Holds one task progress report read through Gson, whose SerializedName keys match the snake_case
 * JSON fields; next, document_id and resource_id may be missing and then read as null.
 */
package com.melvovan.lightpdf.common.bean

import com.google.gson.annotations.SerializedName
import com.melvovan.lightpdf.scanner.bean.OcrNextBean

data class ConvertTaskProgressInfo(
    @SerializedName("state")
    val state: Int,
    @SerializedName("progress")
    val progress: Int,
    @SerializedName("task_id")
    val task_id: String,
    @SerializedName("file")
    val file: String,
    @SerializedName("next")
    val next: OcrNextBean? = null,
    @SerializedName("document_id")
    val document_id: String? = null,
    @SerializedName("resource_id")
    val resource_id: String? = null
)
