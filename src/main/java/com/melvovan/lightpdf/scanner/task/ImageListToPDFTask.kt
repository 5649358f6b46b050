/*
 * Renders a list of filtered images into one PDF, one page per image, and returns the file's
 * absolute path. Each entry is decoded twice: once for its size only, then for pixels, downsampled
 * only when the model is temp. The bitmap passes through FilterManager with the entry's filter
 * type and is drawn at the page origin, with the page taking the bitmap's width and height.
 * Progress is reported per page, and the PdfDocument is closed in finally whether writing succeeds
 * or not.
 */
package com.melvovan.lightpdf.scanner.task

import android.graphics.BitmapFactory
import android.graphics.pdf.PdfDocument
import android.util.Log

import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.createPDFFile
import com.melvovan.lightpdf.common.util.createTempPDFFile
import com.melvovan.lightpdf.filter.FilterManager
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel

import java.io.FileOutputStream

class ImageListToPDFTask :
    BaseTask<ImageToPDFModel, String>() {

    override val taskName: String get() {
        return "ImageListToPDFTask"
    }

    override fun progressWidget(): Float {
        return 0.5f
    }

    override fun executeTask(data: ImageToPDFModel): String {
        val file = if (data.temp) {
            createTempPDFFile()
        } else {
            createPDFFile(data.fileName)
        }
        if (file == null) {
            throw TaskException("${taskName} create file error!")
        }
        val pdf = PdfDocument()
        try {
        var pageNum = 0
        val sum = data.list.size
        for (item in data.list) {
            val options = BitmapFactory.Options()
            var inSampleSize = 1
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(item.path, options)
            Log.d(taskName, "w:${options.outWidth} h:${options.outHeight} index:$pageNum")
            if (data.temp) {
                // Temporary PDFs are downsampled to at most 1920x1080 pixels per page
                while (options.outWidth * options.outHeight / inSampleSize / inSampleSize > 2073600) {
                    inSampleSize *= 2
                }
                options.inSampleSize = inSampleSize
            }
            options.inJustDecodeBounds = false
            val bmp = BitmapFactory.decodeFile(item.path, options)
            val original = FilterManager.filter(bmp, item.filterType)
            val pageInfo =
                PdfDocument.PageInfo.Builder(original.width, original.height, pageNum).create()
            val page = pdf.startPage(pageInfo)
            Log.d(taskName, "page:${page.info} path:${item.path}")
            val canvas = page.canvas
            canvas.drawBitmap(original, 0f, 0f, null)
            pdf.finishPage(page)
            // With 4 entries this reports 25, 50, 75 and 100. An empty list skips the loop and
            // only reports the 100 below.
            callback?.notifyProgress((pageNum + 1.0f) * 100f / sum)
            pageNum++
        }
        callback?.notifyProgress(100f)
        // writeTo runs while the document is still open, before the finally block closes it.
        FileOutputStream(file).use { pdf.writeTo(it) }
        } finally {
            pdf.close()
        }
        return file.absolutePath
    }
}
