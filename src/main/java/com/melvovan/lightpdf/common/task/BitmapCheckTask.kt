/*
 * Keeps an image path as is when the file is under maxSize. Otherwise it decodes a downsampled
 * copy, saves it as JPEG at quality 70 in a temp file and returns that path. It throws
 * TaskException if the temp file can't be created or the output is still too large.
 */
package com.melvovan.lightpdf.common.task

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Log
import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.common.util.createTempFile
import java.io.File

class BitmapCheckTask(private val maxSize: Long = 5 * 1024 * 1024) : BaseTask<String, String>() {
    override fun executeTask(data: String): String {
        // The check is strictly less: a file of exactly maxSize is compressed, and a missing file
        // has length 0 and passes through.
        if (File(data).length() < maxSize) {
            return data
        }
        Log.d(taskName, "start compress bitmap")
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true

        BitmapFactory.decodeFile(data, options)

        var optionWidth = options.outWidth
        var optionHeight = options.outHeight
        Log.d(taskName,  "optionWidth:$optionWidth optionHeight:$optionHeight")
        options.inSampleSize = 1
        // Estimates 2.25 bytes per pixel and halves both sides per step. A 4000x3000 image gives
        // 27,000,000, then 6,750,000, then 1,687,500, which is under the 5 MiB default, so
        // inSampleSize becomes 4.
        while (optionWidth.toLong() * optionHeight * 24 * 0.75 / 8 > maxSize) {
            optionWidth /= 2
            optionHeight /= 2
            options.inSampleSize *= 2
        }
        Log.d(taskName, "width:$optionWidth height:$optionHeight inSampleSize:${options.inSampleSize}")
        options.inJustDecodeBounds = false
        val decodeFile = BitmapFactory.decodeFile(data, options)
        val tempFile = createTempFile(".jepg")?.absolutePath
            ?: throw TaskException("create temp file error!")
        BitmapUtil.saveBitmap(decodeFile, tempFile, 70, Bitmap.CompressFormat.JPEG)
        val tempBitmap = File(tempFile)
        if (tempBitmap.length() > maxSize) {
            throw TaskException("compress bitmap error!")
        }
        Log.d(taskName, "compress bitmap success ${tempBitmap.length()}")
        return tempFile
    }

    override val taskName: String
        get() = "BitmapCheckTask"
}
