/*
 * Uploads a list of local files in one batch and returns a PDFToolsModel for each file the
 * uploader reports as done. Every path is checked before anything is sent. Results are gathered
 * through the ProgressHandler callbacks rather than from start's return value, and are matched
 * back to the input by index. A failure reported by the uploader is held in a local variable and
 * thrown as a TaskException after start returns.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.upload.OssUploader
import com.pelnemex.common.oss.upload.ProgressHandler
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.util.GlobalData
import java.io.File

class UploadListForToolsTask : BaseTask<List<UploadFileModel>, List<PDFToolsModel>>() {
    override fun executeTask(dataList: List<UploadFileModel>): List<PDFToolsModel> {
        val context = GlobalApplication.context ?: throw TaskException("context is null")

        val token = GlobalData.token

        dataList.forEach {
            if (!File(it.path).exists()) {
                throw TaskException("file is not exist! path:${it.path}")
            }
        }

        // The cloud flag of the first file is sent for the whole batch. An empty list sends 0.
        val isCloud = dataList.firstOrNull()?.isCloudFile ?: false
        val dataArrays = dataList.map { it.path }
        val ossModel: OssUploader =
            OssUploader.getFileBuilder(dataArrays).setGatewayServicePath("/app/lightpdf/v2")
                .setAuthorizationToken(token)
                .addCallbackParam("x:product_id", "496")
                .addCallbackParam("x:anonymous_upload", if (GlobalData.isLogin()) "0" else "1")
                .addCallbackParam("x:upload_document_app", if (isCloud) "1" else "0")
                .addAuthHeaderParam("api_token", token).build()
        Log.d("UploadTask", "start")
        //返回值
        val fileList: MutableList<PDFToolsModel> = mutableListOf()
        var failure: String? = null
        ossModel.start(context, object : ProgressHandler {
            override fun onSuccess(index: Int, result: ResultData?) {
               // index selects the input whose uuid, path and password go into the result. An
               // index past the end of the list, or a result without an id or URL, throws.
               val uploadBean = dataList.getOrNull(index) ?: throw TaskException("upload task error,task return uploadFileModel is null!")
                val resId = result?.resourceId
                    ?: throw TaskException("upload task error,task return resId is null!")
                val path = result?.url
                    ?: throw TaskException("upload task error,task return url is null!")
                Log.d("UploadTask", "end resId:${resId}")
                fileList.add(
                    PDFToolsModel(
                        uploadBean.uuid, uploadBean.path, resId, uploadBean.password, path
                    )
                )
            }

            // A failed file adds nothing to fileList; the batch fails once start returns.
            override fun onFailure(code: Int, cause: String?) {
                Log.e("UploadTask", "onFailure cause:${cause}")
                // If several files fail, only the last failure's message is kept.
                failure = "upload task error,code:${code} cause:${cause}"
            }

            override fun onProgress(index: Int, current: Long, total: Long) {
                // For example, 300 of 1200 gives 25. Each call replaces the progress shown before
                // it.
                callback?.notifyProgress(current * 100f / total)
            }

        })
        failure?.let { throw TaskException(it) }
        // Empty only when dataList is empty.
        return fileList
    }

    override fun progressWidget(): Float {
        return 0.3f
    }

    override val taskName: String get() {
        return "UploadTask"
    }
}
