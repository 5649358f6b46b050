/*
 * Gson-mapped preview result holding a numeric state and a file string.
 */
package com.melvovan.lightpdf.scanner.bean

import com.google.gson.annotations.SerializedName

data class PreviewResultInfo(
    @SerializedName("state")
    val state: Int,
    @SerializedName("file")
    val file: String
)
