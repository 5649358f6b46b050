package com.melvovan.lightpdf.common.util

import androidx.annotation.WorkerThread

import com.zhy.http.okhttp.api.DownloadApi

import java.io.File

class DownloadCacheHelper(private val dir: String) {

    private fun getDstFilePathByUrl(url: String): String {
        // The query string is dropped, so ".../b.pdf?t=1" caches as b.pdf. URLs sharing a last
        // segment share one file.
        val fileName = url.substringBefore("?").substringAfterLast("/")
        return File(getCacheDirPath("cloudDocumentCache/$dir"), fileName).absolutePath
    }

    @WorkerThread
    fun download(
        url: String,
        sucBlock: (String) -> Unit,
        failedBlock: (Throwable) -> Unit
    ) {
        val dstFilePath = getDstFilePathByUrl(url)
        val dstFile = File(dstFilePath)

        // Only a non-empty file counts as cached.
        if (dstFile.exists() && dstFile.length() > 0) {
            sucBlock.invoke(dstFilePath)
            return
        }

        try {
            // Blocks the calling thread.
            DownloadApi().downloadFile(url, dstFilePath)
            // If sucBlock throws, the file is deleted and failedBlock runs as well.
            sucBlock.invoke(dstFilePath)
        } catch (e: Exception) {
            e.printStackTrace()
            File(dstFilePath).delete()
            failedBlock.invoke(e)
        } catch (e: Error) {
            e.printStackTrace()
            File(dstFilePath).delete()
            failedBlock.invoke(e)
        }
    }

    fun getFilePathByCache(url: String): String? {
        val dstFilePath = getDstFilePathByUrl(url)
        val dstFile = File(dstFilePath)
        if (dstFile.exists() && dstFile.length() > 0) {
            return dstFilePath
        }

        return null
    }
}
