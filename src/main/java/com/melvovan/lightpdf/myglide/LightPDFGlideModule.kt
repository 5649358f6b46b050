/*
 * Registers two custom Glide loaders so that CropSingleModel and PaperErasureModel objects can be
 * loaded straight into Bitmaps.
 */
package com.melvovan.lightpdf.myglide

import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

@GlideModule
class LightPDFGlideModule : AppGlideModule() {
    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        super.registerComponents(context, glide, registry)
        Log.d("PDFGlideModule", "registerComponents")
        // append places each factory after any loaders already registered for the same model and
        // resource classes, so those earlier loaders are tried first.
        registry.append(
            CropSingleModel::class.java, Bitmap::class.java,
            ScannerLoader.ScannerLoaderFactory()
        )
        registry.append(
            CropResultActivity.PaperErasureModel::class.java, Bitmap::class.java,
            PaperErasureLoader.PaperErasureLoaderFactory()
        )
    }
}
