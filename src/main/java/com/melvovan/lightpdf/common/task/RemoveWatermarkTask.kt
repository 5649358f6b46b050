package com.melvovan.lightpdf.common.task

import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.api.LightPDFToolsApi.OtherType
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.zhy.http.okhttp.api.WXNetworkException

/**
 * Starts a watermark-removal task for a converted resource, passing the document password along.
 */
class RemoveWatermarkTask : BaseTask<ConversionModel, ConvertTaskBean>() {
    override val taskName: String get() {
        return "RemoveWatermarkTask"
    }

    override fun executeTask(data: ConversionModel): ConvertTaskBean {
        try {
            Logger.d("ConversionTask", "data:$data data.isPDF():${data.isPDF()}")
            val info = LightPDFToolsApi().removeWatermarkWith(data.resId, data.password)
                ?: throw TaskException("convertToPDF api error")
            // The suffix for the result file comes from otherType, not from the source file's
            // type.
            return ConvertTaskBean(
                data.uuid,
                data.path,
                info.task_id,
                getConvertSuffix(data.otherType),
            )
        } catch (e: Exception) {
            e.printStackTrace()
            // Network failures carry only the status code as the message. Any other failure gets a
            // prefixed description.
            if (e is WXNetworkException) {
                throw TaskException("${e.status}")
            } else {
                throw TaskException("ConversionTask error:${e.message}")
            }
        }
    }

    /**
     * A null type means PDF output, and CompressPDF also stays ".pdf". The when covers every
     * OtherType, so a new value must be given a suffix here.
     */
    private fun getConvertSuffix(type: OtherType?): String {
        return if (type == null) {
            ".pdf"
        } else {
            when (type) {
                OtherType.ToJPG -> {
                    ".jpg"
                }

                OtherType.ToWord -> {
                    ".docx"
                }

                OtherType.ToExcel -> {
                    ".xlsx"
                }

                OtherType.ToPPT -> {
                    ".pptx"
                }

                OtherType.ToPNG -> {
                    ".png"
                }

                OtherType.ToTxt -> {
                    ".txt"
                }

                OtherType.CompressPDF -> {
                    ".pdf"
                }
            }
        }
    }
}
