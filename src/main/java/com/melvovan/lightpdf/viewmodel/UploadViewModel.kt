/*
 * Uploads a batch of files and reports each file's state to one UploadCallback as UploadProgress
 * values. uploadFiles first sets aside PDFs that Pdfium cannot open without a password and reports
 * them as failed. It then runs one TaskComponent per remaining file on a shared thread pool. Each
 * chain holds an UploadTask, plus a ConversionTask for non-PDF files. Status codes are 1 for in
 * progress, 0 for success and -1 for failure.
 */
package com.melvovan.lightpdf.viewmodel

import android.app.Application
import android.os.ParcelFileDescriptor
import android.util.Log
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.shockwave.pdfium.PdfPasswordException
import com.shockwave.pdfium.PdfiumCore
import com.melvovan.lightpdf.callback.UploadCallback
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.ConversionTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadTask
import java.io.File
import java.io.IOException

class UploadViewModel(private val app: Application) : BaseViewModel(app) {
    /**
     * Stays null until setCallback runs, and until then every report is dropped. It is read from
     * pool threads.
     */
    private var callback: UploadCallback? = null

    //线程池
    private val threadPool = ThreadManager.getCustomPool(5, 10, 1 * 5L)

    fun setCallback(callback: UploadCallback) {
        this.callback = callback
    }

    /**
     * PDFs that cannot be opened without a password are reported as failed at once and skipped.
     * Every other file runs its own TaskComponent on the pool, in parallel.
     */
    @Throws(Exception::class)
    fun uploadFiles(list: List<UploadFileModel>) {
        // Works on a copy so the caller's list can still show which entries were removed.
        val list1 = list.toMutableList()
        //检查文件是否加密？
        if(list1.removeAll {checkPdfFile(it.path)}){
            //删除的就是要通知错误的。
            list.filter { !list1.contains(it)}.forEach {
                // Rejected files are reported as finished (1f) with failure status -1 and isPdf
                // true.
                callback?.onProgress(UploadProgress(it.uuid, it.path, 1f, -1, true))
            }
            // If every file was a locked PDF, nothing is queued.
            if(list1.isEmpty()){
                //列表为空
                return
            }
        }
        list1.forEach { fileModel ->
            threadPool.execute {
                val filePath: String = fileModel.path
                Log.d("AAA", "fileModel.path:${fileModel.path}")
                // The check ignores case, so "Scan.PDF" is treated as a PDF and gets no
                // ConversionTask.
                val isPdf = filePath.endsWith(".pdf", true)
                TaskComponent().apply {
                    appendTask(UploadTask())
                    // Non-PDF files also get a ConversionTask in their chain. PDFs are only uploaded.
                    if (!isPdf) {
                        appendTask(ConversionTask())
                    }
                    execute(fileModel, object : TaskNotifyInterface {
                        override fun notifySuccess(data: Any) {
                            Log.d("UploadViewModel", "notifySuccess ")
                            // Success is reported as progress 1f with status 0.
                            callback?.onProgress(
                                UploadProgress(
                                    fileModel.uuid,
                                    fileModel.path,
                                    1f, 0, isPdf
                                )
                            )
                        }

                        // TaskComponent counts 0..100, UploadProgress 0..1.
                        override fun notifyProgress(progress: Float) {
                            // Scales 0..100 down to 0..1, so 42 becomes 0.42 with status 1.
                            callback?.onProgress(
                                UploadProgress(
                                    fileModel.uuid,
                                    fileModel.path,
                                    progress / 100f, 1, isPdf
                                )
                            )
                        }

                        override fun notifyOneTaskSuc(taskName: String, data: Any) {
                        }

                        override fun notifyCancel() {
                        }

                        override fun notifyFailed(message: String) {
                            Log.d("UploadViewModel", "notifyFailed message:$message")
                            // Failures use the same shape as the locked-PDF case: progress 1f,
                            // status -1.
                            callback?.onProgress(
                                UploadProgress(
                                    fileModel.uuid,
                                    fileModel.path,
                                    1f, -1, isPdf
                                )
                            )
                        }
                    })
                }
            }
        }
    }

    //是否为无法直接打开（需要密码）的PDF文件
    private fun checkPdfFile(path: String): Boolean {
        // Tries an empty password. A missing or unreadable PDF also returns true here, so it is
        // reported as failed too.
        return path.lowercase().endsWith(".pdf") && !canOpenPdf(path, "")
    }

    private var pdfiumCore: PdfiumCore? = null
    /**
     * Returns false for a missing or unreadable file, a password exception or an IOException. Any
     * other exception propagates to uploadFiles.
     */
    private fun canOpenPdf(path: String, password: String): Boolean {
        var result = true
        try {
            val file = File(path)
            if (!file.exists() || !file.canRead()) {
                return false
            }
            // Created on first use and reused. This runs on the thread that called uploadFiles,
            // not on the pool.
            if (pdfiumCore == null) {
                pdfiumCore = PdfiumCore(app)
            }
            val parcelFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
            // use closes the descriptor even if newDocument throws. The document is closed right
            // after opening, because only the open attempt matters.
            parcelFileDescriptor.use { fd ->
                val document = pdfiumCore?.newDocument(fd, password)
                if (document != null) {
                    pdfiumCore?.closeDocument(document)
                }
            }
        } catch (ex: PdfPasswordException) {
            result = false
        } catch (e: IOException) {
            e.printStackTrace()
            Log.d("UploadViewModel", "isLockedPDF")
            result = false
        }

        return result
    }

    /**
     * isPdf is a plain constructor parameter, not a property, so callbacks cannot read it back.
     */
    class UploadProgress(val uuid:String, val path: String, val progress: Float, val status: Int, isPdf:Boolean) {

    }
}
