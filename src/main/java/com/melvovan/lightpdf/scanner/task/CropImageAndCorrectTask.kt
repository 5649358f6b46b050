package com.melvovan.lightpdf.scanner.task

import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import com.pelnemex.common.bitmap.BitmapUtil
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.correctionAndFilterWithNet
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.common.util.cropBitmap
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.common.util.rotate
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * correct and filter are passed straight to correctionAndFilterWithNet for this single image.
 */
class CropImageAndCorrectTask(private val correct: Boolean = true,private val filter: Boolean = true ) :
    BaseTask<CropSingleModel, String>() {
    override fun progressWidget(): Float {
        return 8f
    }

    override val taskName: String get() {
        return "CropImageAndCorrectTask"
    }

    override fun executeTask(data: CropSingleModel): String {
        try {
            val opts = getBitmapOption(data.path)
            opts.inJustDecodeBounds = false
            var bitmap = BitmapFactory.decodeFile(data.path, opts)
            var cropBound: Array<out Point>? = null
            // Explicit points take priority. If there are none, full leaves cropBound null, which
            // means no crop. Otherwise SmartCropper detects the bounds.
            if (data.points != null) {
                cropBound = data.points
            } else {
                if (!data.full) {
                    cropBound = SmartCropper.getInstance().scan(bitmap)
                }
            }
            bitmap = rotate(bitmap.cropBitmap(cropBound), data.rotate)
            // Images wider or taller than 1920 are scaled with a 1920×1920 limit before network
            // correction.
            if (bitmap.width > 1920 || bitmap.height > 1920) {
                bitmap = BitmapUtil.scaleBitmap(bitmap, 1920, 1920)
            }
            bitmap = bitmap.correctionAndFilterWithNet(correct, filter) {
                callback?.notifyProgress(it)
            }
            var result: String? = null
            val path = createImageFile(true)
            if (path != null) {
                result = path.absolutePath
            }
            if (result == null) {
                throw TaskException("${taskName} create path error")
            }
            BitmapUtil.saveBitmap(bitmap, result)
            Log.d(taskName, "cropPath:$result")
            callback?.notifyProgress(100f)
            return result
        } catch (e: Error) {
            throw TaskException("${taskName} maybe OOM error ,message:${e.message}")
        }
    }
}
