/*
 * Starts a server-side conversion for one ConversionModel and returns a ConvertTaskBean with the
 * server task id and the output's extension. Non-PDF input goes to convertToPDF, and PDF input
 * goes to pdfConvertOther with otherType as the target. Any failure on either path surfaces as a
 * TaskException.
 */
package com.melvovan.lightpdf.common.task

import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.ConvertTaskBean

class ConversionTask : BaseTask<ConversionModel, ConvertTaskBean>() {

    override val taskName: String
        get() = "ConversionTask"

    /**
     * Maps the target type to the output extension; a null type falls back to ".pdf".
     */
    private fun getConvertSuffix(type: LightPDFToolsApi.OtherType?): String {
        return type?.let { otherType ->
            when (otherType) {
                LightPDFToolsApi.OtherType.ToWord -> ".docx"
                LightPDFToolsApi.OtherType.ToExcel -> ".xlsx"
                LightPDFToolsApi.OtherType.ToPPT -> ".pptx"
                LightPDFToolsApi.OtherType.ToPNG -> ".png"
                LightPDFToolsApi.OtherType.ToJPG -> ".jpg"
                LightPDFToolsApi.OtherType.ToTxt -> ".txt"
                LightPDFToolsApi.OtherType.CompressPDF -> ".pdf"
            }
        } ?: ".pdf"
    }

    override fun executeTask(data: ConversionModel): ConvertTaskBean {
        try {
            Logger.d(taskName, "data:$data data.isPDF():${data.isPDF}")
            val result =
                if (!data.isPDF) {
                    // The third argument is the negation of isCloud, so it is true only for
                    // non-cloud files.
                    LightPDFToolsApi().convertToPDF(
                        data.resId,
                        data.path,
                        !data.isCloud
                    )
                        ?: throw TaskException("convertToPDF api error")
                } else {
                    // A PDF with no otherType has no target, so it fails here without calling the
                    // API.
                    data.otherType?.let { otherType ->
                        LightPDFToolsApi().pdfConvertOther(
                            data.resId,
                            otherType,
                            data.password
                        )
                            ?: throw TaskException("pdfConvertOther api error")
                    } ?: throw TaskException("ConversionTask pdfConvertOther otherType is null!")
                }
            return ConvertTaskBean(
                data.uuid,
                data.path,
                result.task_id,
                getConvertSuffix(data.otherType)
            )
        } catch (e: Exception) {
            // Every exception, including the TaskExceptions thrown above, is rethrown with the
            // task name prefixed to its message.
            e.printStackTrace()
            throw TaskException("$taskName error:${e.message}")
        }
    }

}
