/*
 * Produces a Bitmap for Glide from a CropSingleModel by calling BitmapUtils, and returns either
 * the bitmap or the failure through the callback.
 */
package com.melvovan.lightpdf.myglide

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.melvovan.lightpdf.common.util.BitmapUtils
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

class ScannerFetcher(private val model: CropSingleModel) :
    DataFetcher<Bitmap> {

    private var isCanceled = false

    override fun cleanup() {
        // Nothing to do
    }

    override fun cancel() {
        isCanceled = true
    }

    override fun getDataClass(): Class<Bitmap> {
        return Bitmap::class.java
    }

    override fun getDataSource(): DataSource {
        return DataSource.MEMORY_CACHE
    }

    /**
     * Runs the conversion on the calling thread and hands the result straight to onDataReady.
     */
    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        Log.d("PDFThumbnailFetcher", "loadData index:${model.path}")
        try {
            callback.onDataReady(BitmapUtils.cropSingleModelToBitmap(model))
        } catch (e: Exception) {
            e.printStackTrace()
            callback.onLoadFailed(e)
        } catch (e: Error) {
            e.printStackTrace()
            callback.onLoadFailed(Exception(e.message))
        }
    }

}
