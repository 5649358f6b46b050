/*
 * Carries an OCR request's parameters; by default only needEdit is on and pdfModel is 0.
 */
package com.melvovan.lightpdf.scanner.bean

data class OCRTaskInfo(
    val resId: String,
    val language: String,
    val format: String,
    val pdfModel: Int = 0,
    val needEdit: Boolean = true,
    val needTxt: Boolean = false,
    val needPreview: Boolean = false,
)
