/*
 * Serializable pair of an OCR result path and its JSON path.
 */
package com.melvovan.lightpdf.scanner.bean

import java.io.Serializable

data class OCRResultBean(
    val resultPath: String,
    val jsonPath: String
) : Serializable
