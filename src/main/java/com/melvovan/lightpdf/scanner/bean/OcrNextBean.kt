/*
 * Wraps the WordEditBean that Gson reads from a JSON "edit" field.
 */
package com.melvovan.lightpdf.scanner.bean

import com.google.gson.annotations.SerializedName

data class OcrNextBean(
    @SerializedName("edit") val edit: WordEditBean
)
