/*
 * Pairs an image path with an id string for one OCR task.
 */
package com.melvovan.lightpdf.scanner.bean

data class OcrPPTaskBean(
    val imagePath: String,
    val id: String
)
