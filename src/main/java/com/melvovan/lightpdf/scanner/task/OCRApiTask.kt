/*
 * Starts a server-side OCR job for an uploaded resource and turns the reply into a ConvertTaskBean
 * marked FUNC_OCR. Its input is the OCRTaskInfo that PrepareOCRTask builds.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.scanner.bean.OCRTaskInfo

class OCRApiTask : BaseTask<OCRTaskInfo, ConvertTaskBean>() {
    override val taskName get() = "OCRApiTask"

    override fun progressWidget(): Float {
        return 0.1f
    }

    override fun executeTask(data: OCRTaskInfo): ConvertTaskBean {
        val info = LightPDFToolsApi().ocrFile(data.resId, data.format, data.language, data.pdfModel)
        if (null == info) {
            throw TaskException("ocr failed: result is null!")
        }
        // resId fills both uuid and filePath, the returned task_id becomes taskId, and the
        // requested format becomes the suffix.
        return ConvertTaskBean(
            uuid = data.resId,
            filePath = data.resId,
            taskId = info.task_id,
            suffix = data.format,
            functionType = ConvertTaskBean.FUNC_OCR
        )
    }
}
