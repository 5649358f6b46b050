/*
 * Copies an OkHttp response body into dstFile in bufferSize chunks, creating the parent
 * directories and the file when they are absent. After each chunk, the running byte count is
 * posted as a percentage to the optional callback through OkHttpUtils' delivery executor. Streams
 * are closed in finally, and read or write failures reach the caller.
 */
package com.zhy.http.okhttp.utils

import android.util.Log
import com.zhy.http.okhttp.OkHttpUtils
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import okhttp3.Response

class DownFileHelper(private val dstFile: File, private val bufferSize: Int = 2048) {

    fun interface ProgressCallback  {
        /**
         * @param progress 当前的进度,0 到 100
         */
        fun inProgress(progress: Float)
    }


    fun saveFile(response: Response, callback: ProgressCallback? = null) {
        val buf = ByteArray(bufferSize)
        var sumBytes: Long = 0
        var inputStream: InputStream? = null
        var fos: FileOutputStream? = null
        try {
            inputStream = response.body?.byteStream() ?: throw Exception("no file stream in this api")
            val total = response.body?.contentLength() ?: throw Exception("no file stream in this api")
            // A dstFile with no parent path fails here with an IOException.
            val parentFile: File = dstFile.parentFile ?: throw IOException("")
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }

            Log.d("DownFileHelper", "saveFile file:${dstFile.absolutePath}")

            if (!dstFile.exists()) {
                dstFile.createNewFile()
            }

            fos = FileOutputStream(dstFile)


            while (true) {
                val len: Int = inputStream.read(buf)
                if (len == -1) {
                    break
                }
                sumBytes += len
                fos.write(buf, 0, len)
                //更新进度
                val current = sumBytes
                OkHttpUtils.getInstance().delivery.execute {
                    // An unknown length (-1) or an empty body sends no progress.
                    if (total > 0) callback?.inProgress(current * 100.0f / total)
                }
            }
            fos.flush()
        } finally {
            try {
                response.body?.close()
                inputStream?.close()
            } catch (_: IOException) {
            }
            try {
                fos?.close()
            } catch (e: IOException) {
            }
        }
    }
}
