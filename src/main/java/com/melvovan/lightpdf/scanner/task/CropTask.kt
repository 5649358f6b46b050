package com.melvovan.lightpdf.scanner.task

import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import com.pelnemex.common.bitmap.BitmapUtil
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.checkFileWorks
import com.melvovan.lightpdf.common.util.correctionAndFilterWithNet
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.common.util.cropBitmap
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.common.util.rotate
import com.melvovan.lightpdf.scanner.bean.CropTaskModel
import com.melvovan.lightpdf.scanner.bean.FilterAndPath
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel

/**
 * Crops, rotates and optionally corrects every page in order. correctAndFilter drives both
 * correction and filtering.
 */
class CropTask(private val correctAndFilter: Boolean = false) :
    BaseTask<CropTaskModel, ImageToPDFModel>() {
    override val taskName: String get() {
        return "CropTask"
    }

    override fun executeTask(data: CropTaskModel): ImageToPDFModel {
        val resultList = mutableListOf<FilterAndPath>()
        // Without an application context the result is an empty page list rather than an error.
        if (GlobalApplication.getContext() == null) {
            return ImageToPDFModel(data.fileName, listOf(), data.temp)
        }
        data.list.forEachIndexed { _, cropModel ->
            try {
                val opts = getBitmapOption(cropModel.path)
                opts.inJustDecodeBounds = false
                var bitmap = BitmapFactory.decodeFile(cropModel.path, opts)
                var cropBound: Array<out Point>? = null
                if (cropModel.points != null) {
                    cropBound = cropModel.points
                } else {
                    if (!cropModel.full) {
                        cropBound = SmartCropper.getInstance().scan(bitmap)
                    }
                }
                Log.d(taskName, "curSize:${resultList.size} allSize:${data.list.size}")
                bitmap = bitmap.cropBitmap(cropBound)
                bitmap = bitmap.rotate(cropModel.rotate.toFloat())
                Log.d(
                    taskName,
                    "progress123:${resultList.size * 100f / data.list.size + (5f / data.list.size)}"
                )
                // Each page owns 100/n of the progress, based on pages already kept. With n = 4
                // and one page kept, this reports 25 + 1.25 = 26.25.
                callback?.notifyProgress(resultList.size * 100f / data.list.size + (5f / data.list.size))
                bitmap = bitmap.correctionAndFilterWithNet(correctAndFilter, correctAndFilter) { p ->
                    Log.d(
                        taskName,
                        "p:${p} progress:${resultList.size * 100f / data.list.size + (p * 0.9f / data.list.size)}"
                    )
                    // Network progress p, from 0 to 100, fills 90% of the current page's share.
                    callback?.notifyProgress(resultList.size * 100f / data.list.size + (p * 0.9f / data.list.size))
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
                callback?.notifyProgress(resultList.size * 100f / data.list.size + (99f / data.list.size))
                Log.d(
                    taskName,
                    "progress321:${resultList.size * 100f / data.list.size + (99f / data.list.size)}"
                )
                // A page whose saved file fails checkFileWorks is dropped from the result and does
                // not advance the progress base. The output can therefore hold fewer pages than
                // the input.
                if (checkFileWorks(result)) {
                    resultList.add(FilterAndPath(cropModel.filterType, result))
                }
                Log.d(taskName, "cropPath:$result")
            } catch (e: Error) {
                throw TaskException("${taskName} maybe OOM error ,message:${e.message}")
            }
        }
        callback?.notifyProgress(100f)
        return ImageToPDFModel(data.fileName, resultList, data.temp)
    }
}
