/*
 * Uploads a picture and a mask, and returns their resource ids as the pair (picture id, mask id).
 * The first bitmap of the input is the picture. The second is turned into a black-and-white mask.
 * Both are saved to temporary image files and then sent through OssUploader to the gateway with
 * the current token and callback params. When a picture resourceId is given, only the mask is
 * saved and uploaded, and the given id is paired with the new mask id.
 */
package com.melvovan.lightpdf.common.task

import android.graphics.Bitmap
import com.pelnemex.common.bitmap.BitmapUtil
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.upload.OssUploader
import com.pelnemex.common.oss.upload.ProgressHandler
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.cutout.util.BitmapUtils
import java.io.File

class RemoveMaskUploadTask(private val resourceId: String? = null) :
    BaseTask<Pair<Bitmap, Bitmap>, Pair<String, String>>() {
    override val taskName: String get() {
        return "RemoveMaskUploadTask"
    }

    override fun executeTask(data: Pair<Bitmap, Bitmap>): Pair<String, String> {
        val maskCacheBitmapPath = createImageFile(false, "temp_remove_mask")?.absolutePath
            ?: throw TaskException("${taskName} create path error")
        val maskBlackWhiteBitmapPath = createImageFile(false, "temp_remove_mask")?.absolutePath
            ?: throw TaskException("${taskName} create path error")
        // With a resourceId set, the picture path is created but never written.
        if (resourceId == null) {
            BitmapUtil.saveBitmap(data.first, maskCacheBitmapPath)
        }
        BitmapUtil.saveBitmap(BitmapUtils.buildBlackWhiteBitmap(data.second), maskBlackWhiteBitmapPath)

        val files = ArrayList<String>()
        val pictureFile = File(maskCacheBitmapPath)
        // A file counts only if it exists and is non-empty, so a failed save simply drops it from
        // the upload list.
        if (resourceId == null && pictureFile.exists() && pictureFile.length() > 0) {
            files.add(maskCacheBitmapPath)
        }
        val maskFile = File(maskBlackWhiteBitmapPath)
        if (maskFile.exists() && maskFile.length() > 0) {
            files.add(maskBlackWhiteBitmapPath)
        }
        // This check applies only when the picture is uploaded too. Both files must then be
        // present, in picture-then-mask order.
        if (resourceId == null && files.size < 2) {
            throw TaskException("${taskName} file loss")
        }
        val context = GlobalApplication.context ?: throw TaskException("context is null")
        val token = GlobalData.token
        // The result reading below takes index 0 as the first listed file and index 1 as the
        // second.
        val builder = OssUploader.getFileBuilder(files)
            .setGatewayServicePath("/app/lightpdf/v2")
            .setAuthorizationToken(token)
            .addCallbackParam("x:product_id", "496")
            .addCallbackParam("x:anonymous_upload", if (GlobalData.isLogin()) "0" else "1")
            .addCallbackParam("x:upload_document_app", "0")
            .addAuthHeaderParam("api_token", token)
        val uploader = builder.build()
        Logger.d(taskName, "start")
        val authKeyBeanList = uploader.start(context, object : ProgressHandler {
            override fun onProgress(index: Int, bytesWritten: Long, contentLength: Long) {
                // Each file covers 50 points of progress. For example, file index 1 at 300 of 600
                // bytes reports 300*50/600 + 1*50 = 75. With only the mask uploaded, progress tops
                // out at 50.
                callback?.notifyProgress(bytesWritten * 50f / contentLength + index * 50f)
            }

            override fun onSuccess(index: Int, resultData: ResultData?) {
                Logger.d(taskName, "onSuccess")
            }

            override fun onFailure(code: Int, cause: String?) {
                Logger.d(taskName, "onFailure cause:$cause")
            }
        })
        // Only the first entry returned by start is read, and the ids come from its resultData
        // list. A null return from start fails with NullPointerException through the !! operator.
        val resultDataList = authKeyBeanList!!.getOrNull(0)?.resultData
            ?: throw TaskException("${taskName} error,task return resId is null!")
        val uploadedResId = resultDataList.getOrNull(0)?.resourceId
            ?: throw TaskException("upload task error,task return resId is null!")
        // With an existing picture resId only the mask was uploaded
        return if (resourceId == null) {
            // Index 1 is the mask because the mask was added to files after the picture.
            val maskResId = resultDataList.getOrNull(1)?.resourceId
                ?: throw TaskException("upload task error,task return resId is null!")
            uploadedResId to maskResId
        } else {
            // Here the single uploaded id belongs to the mask, so it goes second.
            resourceId to uploadedResId
        }
    }
}
