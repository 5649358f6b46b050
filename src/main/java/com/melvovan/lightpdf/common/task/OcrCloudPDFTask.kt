/*
 * Starts a cloud OCR job for a document that is already uploaded, and returns a ConvertTaskBean so
 * the job can be tracked. executeTask first picks the output name. It then sends the resource id,
 * password, selected languages, export-format suffix and that name to LightPDFToolsApi.ocrPDF. A
 * null reply ends the task with TaskException. The companion helpers build the "_ocr" name from
 * either a DocumentInfo or a ConvertHistoryBean.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.util.conversionDir
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import java.io.File
import java.util.UUID

class OcrCloudPDFTask(
    private val languageList: List<LanguageSelectBean>,
    private val exportFormat: OcrLanguageActivity.OcrExportFormat,
    private val needOcrSuffix: Boolean = true,
) : BaseTask<DocumentInfo, ConvertTaskBean>() {
    override val taskName: String get() {
        return "OcrCloudPDFTask"
    }

    override fun executeTask(data: DocumentInfo): ConvertTaskBean {
        Log.d(taskName, "executeTask:$data")
        // The same name goes to the API and into the returned bean, so both use one output name.
        val newFileName = if (needOcrSuffix) {
            getOcrName(data)
        } else {
            data.filename
        }
        val fileTaskInfo = LightPDFToolsApi().ocrPDF(
            data.resource_id,
            data.password,
            languageList,
            exportFormat.formatSuffix,
            newFileName
        )
        if (fileTaskInfo == null) {
            throw TaskException("ocr failed: result is null!")
        }
        // A fresh random UUID is the local key, and the password travels with the server task id.
        return ConvertTaskBean(
            UUID.randomUUID().toString(),
            newFileName,
            fileTaskInfo.task_id,
            ".pdf",
            2,
            data.password
        )
    }

    companion object {
        fun getOcrName(data: DocumentInfo): String {
            // File(...).name keeps only the last path segment, so any folder part inside filename
            // is dropped.
            val oldFile = File(conversionDir, data.filename)
            val oldName = oldFile.name
            // Only the last dot splits off the extension: "scan.v2.pdf" gives "scan.v2_ocr", and
            // "notes" with no dot gives "notes_ocr".
            return "${oldName.substringBeforeLast(".")}_ocr"
        }

        fun getOcrName(data: ConvertHistoryBean): String {
            val oldFile = File(data.path)
            val oldName = oldFile.name
            return "${oldName.substringBeforeLast(".")}_ocr"
        }
    }
}
