package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.zhy.http.okhttp.api.WXNetworkException

/**
 * Starts a shadow-removal task for an uploaded picture. The result is tracked as ".png", and the
 * last bean argument is 0 here.
 */
class PictureRemoveShadowTask : BaseTask<PDFToolsModel, ConvertTaskBean>() {
    override fun executeTask(data: PDFToolsModel): ConvertTaskBean {
        try {
            val info = LightPDFToolsApi().createRemoveShadowTask(data.resId)
                ?: throw TaskException("create task error!")
            return ConvertTaskBean(
                data.uuid,
                data.filePath,
                info.task_id,
                ".png",
                0
            )
        } catch (e: WXNetworkException) {
            // Network errors become TaskException carrying the status and message. Other
            // exceptions pass through unchanged.
            throw TaskException("${taskName} error:status:${e.status} , message:${e.message}")
        }
    }
}
