/*
 * Lays out each cropped card on its own A4-sized image, saves it, and collects the saved paths
 * with their filter types into one ImageToPDFModel. Unlike IdCardCropTask, the scanner type comes
 * from the constructor, every card becomes a separate page, and no rotation is applied. Because
 * temp is false, the PDF step decodes the images at full size and names the file from the scanner
 * title and time.
 */
package com.melvovan.lightpdf.scanner.task

import android.util.Log

import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.FilterAndPath
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel
import com.melvovan.lightpdf.scanner.util.createCertPictureInA4Page

import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

class OtherCardCropTask(
    private val scannerType: ComposeCameraUI.IDScannerType,
) : BaseTask<List<CropSingleModel>, ImageToPDFModel>() {

    private val scannerDateFormat by lazy {
        SimpleDateFormat("MMdd_HH:mm:ss", Locale.getDefault())
    }

    override val taskName: String get() {
        return "OtherCardCropTask"
    }

    override fun executeTask(dataList: List<CropSingleModel>): ImageToPDFModel {
        val list = ArrayList<FilterAndPath>()
        val dataSize = dataList.size
        var index = 0
        dataList.forEach { data ->
            val cropPath = createImageFile(true)?.absolutePath
            if (cropPath == null) {
                throw TaskException("${taskName} create path error")
            }
            val bitmap = createCertPictureInA4Page(listOf(data), scannerType)
            BitmapUtil.saveBitmap(bitmap, cropPath)
            Log.d(taskName, "cropPath:$cropPath")
            list.add(
                FilterAndPath(
                    data.filterType, cropPath,
                )
            )
            // For 3 cards this reports about 33.3, 66.7 and 100. An empty list reports only the
            // final 100 and returns a model with an empty list.
            callback?.notifyProgress((index + 1.0f) * 100 / dataSize)
            index++
        }
        callback?.notifyProgress(100f)
        return ImageToPDFModel(
            fileName = scannerType.title + scannerDateFormat.format(Date()) + ".pdf",
            list = list,
            temp = false
        )
    }
}
