/*
 * Downloads a finished conversion result to local storage and returns the saved path, forwarding
 * download progress to the task callback. The target is either the constructor's path or a free
 * name in conversionDir built from the source path and the URL's extension.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.common.bean.ConvertTaskResultBean
import com.melvovan.lightpdf.common.util.conversionDir
import com.zhy.http.okhttp.api.DownloadApi
import com.zhy.http.okhttp.utils.DownFileHelper
import java.io.File

class DownloadTask(private val path: String? = null) :
    BaseTask<ConvertTaskResultBean, String>() {

    override val taskName: String
        get() = "DownloadTask"

    // Takes the extension between the last '.' and the query string, if any
    private fun getSuffixFromUrl(url: String): String? {
        // Example: "out.docx?sig=x" gives ".docx"; a URL with no '?' makes enIndex -1, so null is
        // returned and the caller falls back to data.suffix.
        val stIndex = url.lastIndexOf(".")
        val enIndex = url.lastIndexOf("?")
        if (stIndex >= enIndex) {
            return null
        }
        return url.substring(stIndex, enIndex)
    }

    private fun getFilePath(filePath: String, suffix: String?): String {
        if (filePath.isEmpty()) {
            // An empty source path yields a bare timestamp name with no directory.
            return "${System.currentTimeMillis()}$suffix"
        }
        Log.d(taskName, "getFileNameFromPath:$filePath suffix:$suffix")
        val fileNameWithSuffix = if (filePath.contains(".")) {
            File(filePath).name
        } else {
            "$filePath$suffix"
        }
        Log.d(taskName, "getFilePath fileNameWithSuffix:$fileNameWithSuffix")
        // Example: "/a/doc.pdf" with suffix ".docx" gives "doc", then "doc.docx" in conversionDir,
        // or "doc(1).docx", "doc(2).docx" and so on until an unused name is found.
        val fileName = fileNameWithSuffix.substringBeforeLast(".")
        var index = 1
        var file = File(conversionDir, "$fileName$suffix")
        while (file.exists()) {
            file = File(conversionDir, "$fileName($index)$suffix")
            index++
        }
        return file.absolutePath
    }

    override fun executeTask(data: ConvertTaskResultBean): String {
        Log.d(taskName, "data:$data")
        val suffix = getSuffixFromUrl(data.downloadUrl) ?: data.suffix
        val filePath =
            if (path.isNullOrEmpty()) getFilePath(data.path, suffix) else path
        Log.d(taskName, "executeTask filePath:$filePath")
        DownloadApi().downloadFile(
            data.downloadUrl,
            filePath,
            object : DownFileHelper.ProgressCallback {
                override fun inProgress(progress: Float) {
                    callback?.notifyProgress(progress)
                }
            })
        Log.d(taskName, "down over")
        return filePath
    }

}
