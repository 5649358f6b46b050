/*
 * Turns a card capture into one saved page image plus a PDF request. createCertPictureInA4Page
 * lays out data.list for the scanner type. The whole page bitmap is then rotated by data.rotate
 * degrees and saved to a fresh image file. The returned ImageToPDFModel lists that single file
 * with its filter type; because temp is false, ImageListToPDFTask writes it through createPDFFile
 * under fileName and decodes it at full size.
 */
package com.melvovan.lightpdf.scanner.task

import android.util.Log

import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.BitmapUtils
import com.melvovan.lightpdf.common.util.createImageFile
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.FilterAndPath
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel
import com.melvovan.lightpdf.scanner.util.createCertPictureInA4Page

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class IdCardCropTask : BaseTask<CropResultActivity.CertModel, ImageToPDFModel>() {

    /**
     * Gives the month and day, an underscore, then the 24-hour time. The stamp goes between the
     * scanner title and .pdf, and the formatter is created on first use and kept for this task
     * instance.
     */
    private val scannerDateFormat by lazy {
        SimpleDateFormat("MMdd_HH:mm:ss", Locale.getDefault())
    }

    override val taskName: String get() {
        return "IdCardCropTask"
    }

    override fun executeTask(data: CropResultActivity.CertModel): ImageToPDFModel {
        val cropPath = createImageFile(true)?.absolutePath
        if (cropPath == null) {
            throw TaskException("${taskName} create path error")
        }
        val bitmap = createCertPictureInA4Page(data.list, data.scannerType)
        BitmapUtil.saveBitmap(BitmapUtils.rotate(bitmap, data.rotate.toFloat()), cropPath)
        Log.d(taskName, "cropPath:$cropPath")
        callback?.notifyProgress(100f)
        return ImageToPDFModel(
            fileName = data.scannerType.title + scannerDateFormat.format(Date()) + ".pdf",
            list = listOf(
                FilterAndPath(
                    filterType = data.filterType,
                    path = cropPath,
                )
            ),
            temp = false
        )
    }
}
