/*
 * Downloads an OCR result as a .docx into a new folder under tempDir and stores the edit settings
 * from data.next beside it as params.json. The download is done by calling
 * DownloadTask.executeTask directly with the same input. The returned OCRResultBean pairs the
 * downloaded path with the JSON path.
 */
package com.melvovan.lightpdf.scanner.task

import android.util.Log

import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.bean.ConvertTaskResultBean
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.DownloadTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.JsonHelper
import com.melvovan.lightpdf.common.util.tempDir
import com.melvovan.lightpdf.scanner.bean.OCRResultBean

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class OCRDownloadTask : BaseTask<ConvertTaskResultBean, OCRResultBean>() {

    /**
     * hh gives the hour on a 12-hour clock; this pattern is used only in the .docx name.
     */
    private val dateFormat = SimpleDateFormat("MMdd_hhmmss", Locale.getDefault())

    override val taskName: String get() {
        return "OCRDownloadTask"
    }

    override fun executeTask(data: ConvertTaskResultBean): OCRResultBean {
        try {
            // The millisecond stamp gives each run its own folder.
            val dirPath = File(tempDir, "/tempDir-${System.currentTimeMillis()}/")
            if (!dirPath.exists()) {
                dirPath.mkdirs()
            }
            val context = GlobalApplication.context ?: throw TaskException(
                "${taskName} context is null!"
            )
            val downloadPath = File(
                dirPath,
                context.getString(R.string.lightpdf__word_ocr) + dateFormat.format(Date()) + ".docx"
            ).absolutePath
            val paramsPath = File(
                dirPath,
                "params.json"
            ).absolutePath
            // A missing next or edit fails here, before the JSON is written or anything is
            // downloaded.
            val edit = data.next?.edit ?: throw TaskException(
                "${taskName} next object is null!"
            )
            JsonHelper().writeObjectToFile(edit, paramsPath)
            val filePath = DownloadTask(downloadPath).executeTask(data)
            Log.d(
                taskName,
                "executeTask downloadPath:$downloadPath filePath:$filePath dirPath:$dirPath next:${data.next}"
            )
            return OCRResultBean(filePath, paramsPath)
        } catch (e: Exception) {
            throw TaskException("${taskName}: task error:$e")
        }
    }
}
