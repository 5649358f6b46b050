/*
 * Starts a server-side handwriting removal for an uploaded resource and returns its task id in a
 * ConvertTaskBean keyed by the model's uuid and file path, with ".png" as the output extension.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel

class CreateRemoveHandWritingTask : BaseTask<PDFToolsModel, ConvertTaskBean>() {
    override val taskName: String
        get() = "CreateRemoveMaskTask"

    override fun executeTask(data: PDFToolsModel): ConvertTaskBean {
        try {
            val result = LightPDFToolsApi().createPaperRemoveHandWritingTask(
                data.resId
            )
                ?: throw TaskException("remove watermark task info is null!")
            return ConvertTaskBean(
                data.uuid,
                data.filePath,
                result.task_id,
                ".png",
                6
            )
        } catch (e: Exception) {
            // Every exception, including the null-result TaskException, is rethrown with the task
            // name prefixed to its message.
            throw TaskException("$taskName error:${e.message}")
        }
    }

}
