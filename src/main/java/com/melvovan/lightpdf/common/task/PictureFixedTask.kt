/*
 * Creates a server picture task of the given cleanType (default "face") through createScaleTask
 * for an uploaded image. It returns a ConvertTaskBean that reuses the model's uuid and filePath
 * along with the new task id.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.zhy.http.okhttp.api.WXNetworkException

class PictureFixedTask(private val cleanType: String = "face") :
    BaseTask<PDFToolsModel, ConvertTaskBean>() {
    override fun executeTask(data: PDFToolsModel): ConvertTaskBean {
        try {
            val info = LightPDFToolsApi().createScaleTask(data.resId, cleanType)
                ?: throw TaskException("create task error!")
            return ConvertTaskBean(
                data.uuid,
                data.filePath,
                info.task_id,
                ".png",
                4
            )
        } catch (e: WXNetworkException) {
            // Only WXNetworkException is converted here, keeping its status and message. Other
            // exception types leave this method unchanged.
            throw TaskException("${taskName} error:status:${e.status} , message:${e.message}")
        }
    }
}
