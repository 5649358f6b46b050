/*
 * Binds a paper-erasure result. It first shows a local thumbnail with a black shadow, then loads
 * the model's bitmap through Glide into a target kept in the image view's tag. Before a new load,
 * the previous target is cleared through that tag. On failure it shows a network-error toast and
 * falls back to the plain thumbnail.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.pelnemex.common.bitmap.BitmapUtil
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.blackShadow
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.databinding.LightpdfFragmentCropResultBinding
import com.melvovan.lightpdf.myglide.GlideApp
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity

class PaperErasureViewBinder :
    ViewBindingBinder<CropResultActivity.PaperErasureModel, LightpdfFragmentCropResultBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFragmentCropResultBinding>?,
        model: CropResultActivity.PaperErasureModel?
    ) {
        if (model == null) {
            return
        }
        // An empty path leaves the view untouched, with no thumbnail and no Glide request.
        if (model.model.path.isEmpty()) {
            return
        }
        holder?.viewBinding?.run {
            (ivCrop.tag as? CustomTarget<*>)?.let { GlideApp.with(root.context).clear(it) }
            ivLoading.visibility = View.VISIBLE
            // Decodes a thumbnail of at most 1500x1500 from the path and shows it at once as a
            // placeholder. It is null-safe, so the view is blank if decoding fails.
            val bitmap =
                BitmapUtil.getThumbnail(model.model.path, 1500, 1500)?.blackShadow()
            ivCrop.setImageBitmap(bitmap)
            // When the decode options report a sample size above 1, the Glide load is capped to
            // the sampled size and not cached in memory. For example, 4000x3000 with inSampleSize
            // 2 gives 2000x1500.
            val bo = getBitmapOption(model.model.path)
            var request = GlideApp.with(root.context).asBitmap().load(model)
            if (bo.inSampleSize > 1) {
                request = request
                    .override(
                        bo.outWidth / bo.inSampleSize,
                        bo.outHeight / bo.inSampleSize
                    )
                    .skipMemoryCache(true)
            }
            // Storing the target in the tag lets the next bind of this view clear the request
            // before starting its own.
            ivCrop.tag = request.into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    Log.d("PaperErasureViewBinder", "onResourceReady bitmap:${bitmap.width}-${bitmap.height}")
                    ivCrop.setImageBitmap(bitmap)
                    ivLoading.visibility = View.GONE
                }

                // Runs when Glide clears or replaces this request, so the view stops showing a
                // bitmap that Glide may reuse.
                override fun onLoadCleared(drawable: Drawable?) {
                    ivCrop.setImageBitmap(null)
                }

                // The fallback image is the thumbnail without the black shadow, and the loading
                // indicator is hidden so it does not keep spinning.
                override fun onLoadFailed(drawable: Drawable?) {
                    super.onLoadFailed(drawable)
                    ToastUtil.showCenter(root.context, root.context.getString(R.string.lightpdf__network_error))
                    ivCrop.setImageBitmap(BitmapUtil.getThumbnail(model.model.path,1500,1500))
                    ivLoading.visibility = View.GONE
                }
            })
        }
    }
}
