/*
 * Groups the crop settings of every page for one file name; temp defaults to false.
 */
package com.melvovan.lightpdf.scanner.bean

data class CropTaskModel(
    val fileName: String,
    val list: List<CropSingleModel>,
    val temp: Boolean = false,
)
