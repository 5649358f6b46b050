/*
 * Describes a file passed to a PDF tool; Gson maps resId from the JSON key resource_id, and
 * password and fileUrl default to empty.
 */
package com.melvovan.lightpdf.common.bean

import com.google.gson.annotations.SerializedName

data class PDFToolsModel(
    val uuid: String,
    val filePath: String,
    @SerializedName("resource_id")
    val resId: String,
    val password: String = "",
    val fileUrl: String = ""
)
