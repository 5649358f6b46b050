/*
 * Makes the same createScaleTask request for an uploaded picture with a cleanType that defaults to
 * "face". It returns a ConvertTaskBean with the model's uuid, its filePath and the new task id.
 * The suffix is written as "png" without a leading dot.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel

class PictureTextCleanerTask(private val cleanType: String = "face") :
    BaseTask<PDFToolsModel, ConvertTaskBean>() {
    override fun executeTask(data: PDFToolsModel): ConvertTaskBean {
        try {
            val info = LightPDFToolsApi().createScaleTask(data.resId, cleanType)
                ?: throw TaskException("create task error!")
            return ConvertTaskBean(
                data.uuid,
                data.filePath,
                info.task_id,
                "png",
                4
            )
        } catch (e: Exception) {
            // Any Exception raised in the try block is printed and rethrown as a new TaskException
            // whose message embeds the original.
            e.printStackTrace()
            throw TaskException("create task error!$e")
        }
    }
}
