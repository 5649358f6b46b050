/*
 * Requests server compression of a cloud PDF by resource id. It returns a ConvertTaskBean with
 * functionType 1, the value CheckProgressTask maps to the compress status check.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.util.conversionDir
import java.io.File
import java.util.UUID

class CompressCloudPDFTask : BaseTask<DocumentInfo, ConvertTaskBean>() {
    override fun executeTask(data: DocumentInfo): ConvertTaskBean {
        Log.d(taskName, "executeTask:$data")
        val savedName = getCompressName(data)
        // A null response throws TaskException instead of returning a bean without a task id.
        val result =
            LightPDFToolsApi().compressPDF(data.resource_id, data.password, filename = savedName)
                ?: throw TaskException("compress failed: result is null!")
        return ConvertTaskBean(
            uuid = UUID.randomUUID().toString(),
            filePath = savedName,
            taskId = result.task_id,
            suffix = ".pdf",
            functionType = 1,
            password = data.password,
        )
    }

    override val taskName: String
        get() = "CompressPDFTask"

    companion object{
        fun getCompressName(data: DocumentInfo):String{
           // Takes the last path segment of the filename, drops the final extension and appends
           // _compress. For example, report.v2.pdf becomes report.v2_compress, and notes becomes
           // notes_compress.
           return File(conversionDir, data.filename).name.substringBeforeLast(".") + "_compress"
        }
        fun getCompressName(path: String):String{
            return File(path).name.substringBeforeLast(".") + "_compress"
        }
    }
}
