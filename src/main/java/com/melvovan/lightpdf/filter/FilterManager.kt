/*
 * Dispatches a FilterType to one bitmap routine. It uses the SmartCropper singleton for
 * black-white and enhance, that library's grayscale helper for gray, and a photofilters chain for
 * lightly. Types without a branch return the input bitmap unchanged.
 */
package com.melvovan.lightpdf.filter

import android.graphics.Bitmap
import android.util.Log
import com.dratalor.smartcropperlib.SmartCropper
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubFilter

object FilterManager {
    private val smartCropper = SmartCropper.getInstance()

    private fun blackWhite(bitmap: Bitmap): Bitmap {
        return smartCropper.applyBlackWhiteFilter(bitmap, 150.0, 255.0)
    }

    private fun enhance(bitmap: Bitmap): Bitmap {
        Log.d("ttt", "bitmap width = ${bitmap.width} height = ${bitmap.height}")
        return smartCropper.enhanceImage(bitmap)
    }
    private fun gary(bitmap: Bitmap): Bitmap {
        return com.dratalor.smartcropperlib.test.ImageProcessor.applyGrayScaleFilter(bitmap)
    }

    private fun lightly(bitmap: Bitmap): Bitmap {
        val filter = Filter()
        filter.addSubFilter(SaturationSubFilter(0.75f))
        filter.addSubFilter(BrightnessSubFilter(22))
        filter.addSubFilter(ContrastSubFilter(1.75f))
        filter.addSubFilter(ColorOverlaySubFilter(100, 0f, 0f, 0f))
        // Bitmap.copy makes a new mutable RGB_565 bitmap, so the sub-filters run on it rather than
        // on the caller's bitmap. RGB_565 has no alpha channel, so any transparency is lost.
        val mutableBitmap = bitmap.copy(Bitmap.Config.RGB_565, true)
        return filter.processFilter(mutableBitmap)
    }

    /**
     * FILTER_NONE, FILTER_CLEAN_SHADOW, FILTER_SAVING and FILTER_AI fall into else and get back
     * the same instance they passed in.
     */
    fun filter(bitmap: Bitmap, filterType: FilterType): Bitmap {
        return when (filterType) {
            FilterType.FILTER_GRAY -> gary(bitmap)
            FilterType.FILTER_BLACK_WHITE -> blackWhite(bitmap)
            FilterType.FILTER_LIGHTLY -> lightly(bitmap)
            FilterType.FILTER_ENHANCE -> enhance(bitmap)
            else -> bitmap
        }
    }
}
