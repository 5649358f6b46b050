/*
 * Uploads one local file through the object-storage uploader and turns the first returned result
 * into a PDFToolsModel that carries the resource id and URL. The upload runs inside executeTask.
 * Byte counts are turned into 0 to 100 progress on the task's callback. The task's weight is 0.3
 * when scaled against the other tasks of a TaskComponent.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.pelnemex.common.oss.data.BatchResultData
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.upload.OssUploader
import com.pelnemex.common.oss.upload.ProgressHandler
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.util.GlobalData
import java.io.File

class UploadForToolsTask : BaseTask<UploadFileModel, PDFToolsModel>() {
    override fun executeTask(data: UploadFileModel): PDFToolsModel {
        val context = GlobalApplication.context ?: throw TaskException("context is null")

        val token = GlobalData.token
        // The path is checked before the uploader is built, so a missing file fails with its path
        // in the message.
        if (!File(data.path).exists()) {
            throw TaskException("file is not exist! path:${data.path}")
        }
        val ossModel: OssUploader =
            OssUploader.getFileBuilder(data.path).setGatewayServicePath("/app/lightpdf/v2")
                .setAuthorizationToken(token)
                .addCallbackParam("x:product_id", "496")
                .addCallbackParam("x:anonymous_upload", if (GlobalData.isLogin()) "0" else "1")
                .addCallbackParam("x:upload_document_app", if (data.isCloudFile) "1" else "0")
                .addAuthHeaderParam("api_token", token).build()
        Log.d("UploadTask", "start")
        // start hands back the batch results. onFailure only logs, so a failed upload shows up as
        // missing data below.
        val results: List<BatchResultData> =
            ossModel.start(context, object : ProgressHandler {
                override fun onSuccess(index: Int, result: ResultData?) {

                }

                override fun onFailure(code: Int, cause: String?) {
                    Log.e("UploadTask", "onFailure cause:${cause}")
                }

                override fun onProgress(index: Int, current: Long, total: Long) {
                    // For example, 512 of 2048 bytes gives 25.
                    callback?.notifyProgress(current * 100f / total)
                }

            })
        // Only the first item of the first batch is read. Both the resource id and the URL must be
        // present, or the task fails.
        val resData = results.getOrNull(0)?.resultData?.getOrNull(0)
            ?: throw TaskException("upload task error,task return uploadFileModel is null!")
        val resId = resData.resourceId
            ?: throw TaskException("upload task error,task return resId is null!")
        val path = resData.url
            ?: throw TaskException("upload task error,task return fileUrl is null!")

        Log.d("UploadTask", "end resId:${resData.resourceId}")
        return PDFToolsModel(
            data.uuid, data.path, resId, data.password, path
        )
    }

    override fun progressWidget(): Float {
        return 0.3f
    }

    override val taskName: String get() {
        return "UploadTask"
    }
}
