/*
 * Binds a CropSingleModel into the crop-result layout by loading it through Glide as a bitmap.
 * Each bind first cancels the target saved in the image view's tag, then shows the loading
 * indicator and starts a new request. That request is downsized when the decode options call for
 * sampling. Private helpers filter a bitmap and rotate the image view, scaling it so a
 * quarter-turned image fits.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.melvovan.lightpdf.common.util.getBitmapOption
import com.melvovan.lightpdf.databinding.LightpdfFragmentCropResultBinding
import com.melvovan.lightpdf.filter.FilterHelper
import com.melvovan.lightpdf.myglide.GlideApp
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

class ResultSingleViewBinder :
    ViewBindingBinder<CropSingleModel, LightpdfFragmentCropResultBinding>() {
    private val TAG = "CropSingleViewBinder"


    /**
     * 得到需要应用的滤镜
     */
    private fun getFilterBitmap(context: Context, src: Bitmap): Bitmap {
        // A new FilterHelper is built on every call, and processImage always receives 0 as its
        // second argument.
        val filterHelper = FilterHelper(context)

        return filterHelper.processImage(src, 0)
    }


    /**
     * 旋转图片
     * @param degree 旋转角度
     * @param width Bitmap的宽
     * @param height Bitmap的高
     */
    private fun rotateImage(
        binding: LightpdfFragmentCropResultBinding,
        degree: Int,
        width: Int,
        height: Int
    ) {
        // The view is rotated rather than the bitmap, so the measured size read next is the
        // unrotated layout size; it is only meaningful once the view has been measured.
        binding.ivCrop.rotation = degree.toFloat()
        val VW = binding.ivCrop.measuredWidth
        val VH = binding.ivCrop.measuredHeight

        Log.d(
            TAG,
            "rotateImage angle:$degree width:$width height:$height VW:$VW VH:$VH"
        )
        // Only quarter turns such as 90 or 270 swap the axes; in Kotlin -90 % 180 is -90, so
        // negative quarter turns take the reset branch.
        if (degree % 180 == 90) {
            var scaleKpi = 1f
            // Portrait bitmap: for 1000x2000 in a 1000x1500 view, 2.0 >= 1.5, so the scale is
            // 1000/1500, about 0.67.
            if (width < height) {
                val bitmapAspectRatio = height * 1.0f / width
                val viewAspectRatio = VH * 1.0f / VW
                //固定宽，缩放比大，应该固定宽等于VW
                scaleKpi = if (bitmapAspectRatio >= viewAspectRatio) {
                    VW * 1.0f / VH
                } else {
                    //固定高时，缩放比大，应该固定高等于VH
                    width * 1.0f / height
                }

                Log.d(
                    TAG,
                    "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scaleKpi"
                )
                binding.ivCrop.scaleX = scaleKpi
                binding.ivCrop.scaleY = scaleKpi
            } else {
                // Landscape bitmap: for 2000x1000 in a 1000x1500 view, 2.0 >= 1.5, so the scale is
                // the view ratio 1.5; otherwise it is height/width.
                val bitmapAspectRatio = width * 1.0f / (height * 1.0f)
                val viewAspectRatio = VH * 1.0f / VW
                //固定宽，缩放比大，应该固定宽等于VW
                scaleKpi = if (bitmapAspectRatio >= viewAspectRatio) {
                    viewAspectRatio
                } else {
                    //固定高时，缩放比大，应该固定高等于VH
                    height * 1.0f / width
                }

                Log.d(
                    TAG,
                    "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scaleKpi"
                )
                binding.ivCrop.scaleX = scaleKpi
                binding.ivCrop.scaleY = scaleKpi
            }
        } else {
            // Resets any scale left on the view by an earlier quarter turn.
            binding.ivCrop.scaleX = 1.0f
            binding.ivCrop.scaleY = 1.0f
        }
    }

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFragmentCropResultBinding>?,
        viewModel: CropSingleModel?
    ) {
        if (viewModel == null) return
        if (viewModel.path.isEmpty()) return
        val binding = holder?.viewBinding ?: return
        (binding.ivCrop.tag as? CustomTarget<*>)?.let { GlideApp.with(binding.root.context).clear(it) }
        binding.ivLoading.visibility = View.VISIBLE
        binding.ivCrop.setImageBitmap(null)
        // Bounds come from the path, but the model object itself is handed to Glide as the load
        // source.
        val option = getBitmapOption(viewModel.path)
        var request = GlideApp.with(
            binding.root.context
        ).asBitmap()
            .load(viewModel)
        // For example, a 4000x3000 source with inSampleSize 4 is requested at 1000x750 and kept
        // out of the memory cache.
        if (option.inSampleSize > 1) {
            request = request.override(
                option.outWidth / option.inSampleSize,
                option.outHeight / option.inSampleSize
            ).skipMemoryCache(true);
        }
        // The target is saved in the tag so the next bind can clear it at the top of this method.
        binding.ivCrop.tag = request.into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                Log.d(
                    TAG,
                    "onResourceReady bitmap:${resource.width}-${resource.height}"
                )
                binding.ivCrop.setImageDrawable(
                    BitmapDrawable(
                        binding.root.context.resources,
                        resource
                    )
                );
                binding.ivLoading.visibility = View.GONE
            }

            // Glide calls this when the target is cleared, and the view must stop referencing the
            // bitmap it had shown.
            override fun onLoadCleared(placeholder: Drawable?) {
                binding.ivCrop.setImageDrawable(placeholder)
            }
        })
    }
}
