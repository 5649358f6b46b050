/*
 * Glide model loader for CropSingleModel that accepts a model only when its file is present and
 * pairs it with a ScannerFetcher, which does the decoding; the nested factory returns a new loader
 * on each build call.
 */
package com.melvovan.lightpdf.myglide

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import java.io.File

class ScannerLoader : ModelLoader<CropSingleModel, Bitmap> {

    override fun buildLoadData(
        model: CropSingleModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        Log.d("PDFThumbnailLoader", "buildLoadData")
        // The key depends on the model's equals and hashCode, so equal models share one cache
        // entry.
        return ModelLoader.LoadData(ObjectKey(model), ScannerFetcher(model))
    }

    /**
     * Returns false when model.path names no existing file, so Glide does not use this loader for
     * that model.
     */
    override fun handles(model: CropSingleModel): Boolean {
        Log.d("PDFThumbnailLoader", "handles model:${model.path}")
        val originFile = File(model.path)
        return originFile.exists()
    }

    class ScannerLoaderFactory : ModelLoaderFactory<CropSingleModel, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CropSingleModel, Bitmap> {
            Log.d("PDFThumbnailFactory", "build")
            return ScannerLoader()
        }

        override fun teardown() {
            Log.d("PDFThumbnailFactory", "teardown")
        }
    }
}
