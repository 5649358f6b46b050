/*
 * Builds the OCRTaskInfo that OCRApiTask takes as input. resId comes from the input model, while
 * language and format are fixed per instance by the constructor; pdfModel is left to OCRTaskInfo's
 * default.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.scanner.bean.OCRTaskInfo

class PrepareOCRTask(
    private val language: String,
    private val format: String,
) : BaseTask<PDFToolsModel, OCRTaskInfo>() {

    override val taskName: String get() {
        return "PrepareOCRTask"
    }

    override fun progressWidget(): Float {
        return 0.01f
    }

    override fun executeTask(data: PDFToolsModel): OCRTaskInfo {
        return OCRTaskInfo(
            resId = data.resId,
            language = language,
            format = format,
        )
    }
}
