/*
 * Asks the server to start a watermark removal for an uploaded resource and wraps the returned
 * task id in a ConvertTaskBean with a ".png" output extension.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.zhy.http.okhttp.api.WXNetworkException

class CreateExternalRemoveWatermarkTask : BaseTask<PDFToolsModel, ConvertTaskBean>() {
    override val taskName: String
        get() = "CreateExternalRemoveMaskTask"

    override fun executeTask(data: PDFToolsModel): ConvertTaskBean {
        try {
            val result = LightPDFToolsApi().externalRemoveWaterMark(data.resId)
                ?: throw TaskException("remove watermark task info is null!")
            return ConvertTaskBean(
                data.uuid,
                data.filePath,
                result.task_id,
                ".png",
                9
            )
        }catch (e : WXNetworkException){
            // Only WXNetworkException is converted, adding its status; the TaskException for a
            // null result and any other exception propagate unchanged.
            throw TaskException("$taskName error:status:${e.status} , message:${e.message}")
        }
    }
}
