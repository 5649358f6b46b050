/*
 * Glide model loader that accepts a PaperErasureModel when one of its files exists and hands it to
 * a PaperErasureFetcher, keyed by the model itself; the nested factory returns a new loader on
 * each build call.
 */
package com.melvovan.lightpdf.myglide

import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.signature.ObjectKey
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import java.io.File

class PaperErasureLoader : ModelLoader<CropResultActivity.PaperErasureModel, Bitmap> {

    override fun buildLoadData(
        model: CropResultActivity.PaperErasureModel,
        width: Int,
        height: Int,
        options: Options
    ): ModelLoader.LoadData<Bitmap> {
        Log.d("PaperErasureLoader", "buildLoadData")
        // ObjectKey relies on the model's equals and hashCode, so equal models share one cache
        // entry.
        return ModelLoader.LoadData(ObjectKey(model), PaperErasureFetcher(model))
    }

    override fun handles(model: CropResultActivity.PaperErasureModel): Boolean {
        Log.d("PaperErasureLoader", "handles model:${model.model.path}")
        // A null erasurePath becomes File(""), which does not exist, so the check falls back to
        // the original path; the model is accepted if either file exists.
        return File(model.erasurePath ?: "").exists() || File(model.model.path).exists()
    }

    class PaperErasureLoaderFactory :
        ModelLoaderFactory<CropResultActivity.PaperErasureModel, Bitmap> {
        override fun build(multiFactory: MultiModelLoaderFactory): ModelLoader<CropResultActivity.PaperErasureModel, Bitmap> {
            Log.d("PaperErasureLoaderFactory", "build")
            return PaperErasureLoader()
        }

        override fun teardown() {
            Log.d("PaperErasureLoaderFactory", "teardown")
        }
    }
}
