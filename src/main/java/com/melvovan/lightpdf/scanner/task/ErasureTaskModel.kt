/*
 * Input for EraseTask: the pages to render and the output file name.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity

data class ErasureTaskModel(
    val list: List<CropResultActivity.PaperErasureModel>,
    val fileName: String
)
