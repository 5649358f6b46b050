/*
 * Turns a PaperErasureModel into a Bitmap for Glide by calling BitmapUtils with the application
 * context, and reports either the bitmap or the failure through Glide's callback.
 */
package com.melvovan.lightpdf.myglide

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.data.DataFetcher
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.util.BitmapUtils
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity

class PaperErasureFetcher(private val model: CropResultActivity.PaperErasureModel) :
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
        // Reports every result as coming from the memory cache; Glide reads this value when
        // deciding how to treat the loaded data.
        return DataSource.MEMORY_CACHE
    }

    override fun loadData(priority: Priority, callback: DataFetcher.DataCallback<in Bitmap>) {
        Log.d("PaperErasureFetcher", "loadData index:${model.model.path}")
        try {
            val context = GlobalApplication.context
            // Three outcomes: a null application context fails with "context is null", a null
            // bitmap fails with "bitmap is null", and a non-null bitmap goes to onDataReady.
            context?.apply {
                BitmapUtils.paperErasureModelToBitmap(this, model)?.let(callback::onDataReady)
                    ?: callback.onLoadFailed(Exception("bitmap is null"))
            } ?: kotlin.run {
                callback.onLoadFailed(Exception("context is null"))
            }

        } catch (e: Exception) {
            e.printStackTrace()
            callback.onLoadFailed(e)
        }
    }

}
