/*
 * Gson reads and writes each field under the JSON key of the same name; wordPath defaults to null
 * and can be reassigned, as can language.
 */
package com.melvovan.lightpdf.scanner.bean

import com.google.gson.annotations.SerializedName

data class JsonFileBean(
    @SerializedName("imageList")
    val imageList: List<String>,
    @SerializedName("pdfPath")
    val pdfPath: String,
    @SerializedName("language")
    var language: String,
    @SerializedName("wordPath")
    var wordPath: String? = null
)
