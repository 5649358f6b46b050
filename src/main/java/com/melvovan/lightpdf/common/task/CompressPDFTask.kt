/*
 * Starts a server-side PDF compression for an already uploaded resource and turns the reply into a
 * ConvertTaskBean that later steps use to track the result. Both getCompressName overloads build
 * the name the same way, so callers holding a DocumentInfo or a ConversionModel get matching
 * names.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.util.conversionDir
import java.io.File
import java.util.UUID

class CompressPDFTask : BaseTask<ConversionModel, ConvertTaskBean>() {
    companion object {
        /**
         * Keeps only the last path segment and drops its extension, so "docs/report.pdf" gives
         * "report_compress"; a name without a dot is kept whole.
         */
        fun getCompressName(data: DocumentInfo): String {
            val fileName = File(conversionDir, data.filename).name
            return "${fileName.substringBeforeLast(".")}_compress"
        }
        fun getCompressName(data: ConversionModel): String {
            val fileName = File(conversionDir, data.path).name
            return "${fileName.substringBeforeLast(".")}_compress"
        }
    }

    override val taskName: String
        get() = "CompressPDFTask"

    override fun executeTask(data: ConversionModel): ConvertTaskBean {
        Log.d(taskName, "executeTask:$data")
        val name =  getCompressName(data)
        val result =
            LightPDFToolsApi().compressPDF(
                data.resId,
                data.password,
                filename = name
            )
        if (result == null) {
            throw TaskException("compress failed: result is null!")
        }
        // A fresh random UUID is made on every call, and the name carries no extension because
        // ".pdf" is passed separately.
        return ConvertTaskBean(
            UUID.randomUUID().toString(),
            name,
            result.task_id,
            ".pdf",
            1,
            data.password
        )
    }

}
