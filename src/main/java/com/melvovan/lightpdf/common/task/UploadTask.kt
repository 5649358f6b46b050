/*
 * Uploads one file through the object-storage uploader and returns a ConversionModel. The model
 * holds the resource id along with the path, uuid, cloud flag, type and password from the input.
 * Before building the uploader, the task adds callback parameters: an encryption flag for cloud
 * PDF files and, when an upload time is given, a formatted update time. Progress is reported as 0
 * to 100 on the callback. The task sets no progressWidget of its own, leaving that to BaseTask.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.oss.data.BatchResultData
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.upload.OssUploader
import com.pelnemex.common.oss.upload.ProgressHandler
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.GlobalData
import java.text.SimpleDateFormat
import java.util.Locale

class UploadTask : BaseTask<UploadFileModel, ConversionModel>() {

    /**
     * Held per task instance. It formats times in the device's locale and default time zone as
     * year-month-day hours:minutes:seconds.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())


    override fun executeTask(data: UploadFileModel): ConversionModel {
        val context = GlobalApplication.context ?: throw TaskException("context is null")

        val token = GlobalData.token
        val builder =
            OssUploader.getFileBuilder(data.path).setGatewayServicePath("/app/lightpdf/v2")
                .setAuthorizationToken(token)
                .addCallbackParam("x:product_id", "496")
                .addCallbackParam("x:anonymous_upload", if (GlobalData.isLogin()) "0" else "1")
                .addCallbackParam("x:upload_document_app", if (data.isCloudFile) "1" else "0")
                .addAuthHeaderParam("api_token", token)
        //增加一个pdf文件是否加密的校验
        if (data.isCloudFile && data.path.endsWith(".pdf", ignoreCase = true)) {
            val isEncrypted = DocumentUtil.checkPDFFileHasPassword(data.path)
            builder.addCallbackParam("x:need_password", if (isEncrypted) "1" else "0")
        }
        //支持修改时间
        data.uploadTime?.let {
            val createData = it.toLong()
            // The raw uploadTime is formatted, and DateFormat accepts either a Date or a Number of
            // milliseconds here.
            val formData = simpleDateFormat.format(data.uploadTime)
            Log.d(taskName, "createData:$formData data：${data.path}")
            builder.addCallbackParam("x:updated_at", formData)
        }
        val ossModel: OssUploader = builder.build()
        Logger.d("UploadTask", "start")
        // onFailure only logs, so a failed upload surfaces as the missing resource id below.
        val results: List<BatchResultData> = ossModel.start(context, object : ProgressHandler {
            override fun onSuccess(index: Int, result: ResultData?) {
                Logger.d("UploadTask", "onSuccess")
            }

            override fun onFailure(code: Int, cause: String?) {
                Logger.d("UploadTask", "onFailure cause:${cause}")
            }

            override fun onProgress(index: Int, current: Long, total: Long) {
                callback?.notifyProgress(current * 100f / total)
            }

        })
        // Unlike UploadForToolsTask, this task requires only the resource id. The URL is not read.
        val resId = results.getOrNull(0)?.resultData?.getOrNull(0)?.resourceId
            ?: throw TaskException("upload task error,task return resId is null!")
        Logger.d("UploadTask", "end")
        return ConversionModel(
            resId,
            data.path,
            data.uuid,
            data.isCloudFile,
            data.otherType,
            data.password
        )
    }

    override val taskName: String get() {
        return "UploadTask"
    }

}
