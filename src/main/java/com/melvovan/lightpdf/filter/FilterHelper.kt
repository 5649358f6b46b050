/*
 * Owns a RenderScriptImageProcessor for its whole lifetime and exposes a bitmap processing entry
 * point plus private pixel helpers. The processor is built from the Context at construction and is
 * cleaned up only through release.
 */
package com.melvovan.lightpdf.filter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Log
import androidx.annotation.WorkerThread
import kotlin.math.max
import kotlin.math.min

class FilterHelper(context: Context) {

    private val imageProcessor = RenderScriptImageProcessor(context)

    fun release() {
        imageProcessor.cleanup()
    }

    /**
     * Marked for worker threads. It returns the very Bitmap it receives, not a copy, so the caller
     * still holds that single instance.
     */
    @WorkerThread
    fun processImage(inputImage: Bitmap, value: Int): Bitmap {
        return inputImage
    }

    /**
     * Maps percent linearly onto the range start to end. For example, percent 50 with 0.0 and 2.0
     * gives 1.0. Values outside 0 to 100 extrapolate, so 150 gives 3.0.
     */
    private fun rescale(percent: Int, start: Double, end: Double): Double {
        return (end - start) * (percent / 100.0) + start
    }

    private fun sharpenImageAmeliorate(bitmap: Bitmap): Bitmap {
        val time = System.currentTimeMillis()
        // A 3x3 kernel with center 9 and eight neighbors of -1, summing to 1. A flat area of 100
        // stays 100, while a center of 200 among neighbors of 100 gives 1800-800=1000, which is
        // clamped to 255.
        val config = intArrayOf(-1, -1, -1, -1, 9, -1, -1, -1, -1)

        val bmWidth = bitmap.getWidth()
        val bmHeight = bitmap.getHeight()
        val result = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.RGB_565)
        val bitmapArray = IntArray(bmWidth * bmHeight)
        val sharpenImageArray = IntArray(bmWidth * bmHeight)
        bitmap.getPixels(bitmapArray, 0, bmWidth, 0, 0, bmWidth, bmHeight)
        // The loops skip the outermost rows and columns so every neighbor index stays inside the
        // array. Those edge pixels are never written, so they stay 0 and come out black.
        for (i in 1 until bmHeight - 1) {
            for (j in 1 until bmWidth - 1) {
                var sumr = 0
                var sumg = 0
                var sumb = 0
                var index = 0
                for (m in -1 until 2) {
                    for (n in -1 until 2) {
                        val pixel = bitmapArray[(i + n) * bmWidth + j + m]
                        var r = Color.red(pixel)
                        var g = Color.green(pixel)
                        var b = Color.blue(pixel)
                        r = (r * config[index] * 1.0f).toInt()
                        g = (g * config[index] * 1.0f).toInt()
                        b = (b * config[index] * 1.0f).toInt()
                        index++
                        sumr += r
                        sumg += g
                        sumb += b
                    }
                }
                sumr = max(0, sumr)
                sumr = min(255, sumr)
                sumg = max(0, sumg)
                sumg = min(255, sumg)
                sumb = max(0, sumb)
                sumb = min(255, sumb)
                sharpenImageArray[i * bmWidth + j] = Color.argb(255, sumr, sumg, sumb)
            }
        }
        result.setPixels(sharpenImageArray, 0, bmWidth, 0, 0, bmWidth, bmHeight)
        Log.d("may", "used time=" + (System.currentTimeMillis() - time))
        return result
    }

}
