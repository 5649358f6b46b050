/*
 * Holds a file name, its filtered image paths and a temp flag that has no default.
 */
package com.melvovan.lightpdf.scanner.bean

data class ImageToPDFModel(
    val fileName: String,
    val list: List<FilterAndPath>,
    val temp: Boolean,
)
