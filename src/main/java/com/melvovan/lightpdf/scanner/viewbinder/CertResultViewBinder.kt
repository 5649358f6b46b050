/*
 * Shows one CropSingleModel as a finished certificate page. On each bind it renders the model onto
 * an A4 page with createCertPictureInA4Page for the binder's scanner type, applies the model's
 * filter, and puts the result in ivCrop. The heavy work runs on the IO dispatcher inside a
 * coroutine launched on the main thread, and a loading indicator is shown meanwhile. One job is
 * kept per view binding, so a recycled view only receives the picture for its latest model.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import android.util.Log

import androidx.core.view.isVisible

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfFragmentCropResultBinding
import com.melvovan.lightpdf.filter.FilterManager
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.util.createCertPictureInA4Page

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CertResultViewBinder(
    private val type: ComposeCameraUI.IDScannerType
) : ViewBindingBinder<CropSingleModel, LightpdfFragmentCropResultBinding>() {

    private val tag = "CropSingleViewBinder"

    /**
     * Holds the running render job for each binding. A new bind cancels the old job before
     * starting another.
     */
    private val jobs = HashMap<LightpdfFragmentCropResultBinding, Job>()

    private fun rotateImage(
        it: LightpdfFragmentCropResultBinding,
        rotate: Int,
        width: Int,
        height: Int,
    ) {
        it.ivCrop.rotation = rotate.toFloat()
        val viewWidth = it.ivCrop.measuredWidth
        val viewHeight = it.ivCrop.measuredHeight

        Log.d(
            tag,
            "rotateImage angle:$rotate width:$width height:$height VW:$viewWidth VH:$viewHeight"
        )
        if (rotate % 180 == 90) {

            if (width < height) {
                val bitmapAspectRatio = (height * 1.0f) / width
                val viewAspectRatio = (viewHeight * 1.0f) / viewWidth
                val scale = if (bitmapAspectRatio >= viewAspectRatio) {
                    (viewWidth * 1.0f) / viewHeight
                } else {
                    (width * 1.0f) / height
                }
                Log.d(
                    tag,
                    "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scale"
                )

                it.ivCrop.scaleX = scale
                it.ivCrop.scaleY = scale
            } else {
                val bitmapAspectRatio = (width * 1.0f) / height
                val viewAspectRatio = (viewHeight * 1.0f) / viewWidth
                val scale = if (bitmapAspectRatio >= viewAspectRatio) {
                    viewAspectRatio
                } else {
                    (height * 1.0f) / width
                }
                Log.d(
                    tag,
                    "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scale"
                )

                it.ivCrop.scaleX = scale
                it.ivCrop.scaleY = scale
            }
        } else {
            it.ivCrop.scaleX = 1.0f
            it.ivCrop.scaleY = 1.0f
        }
    }

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFragmentCropResultBinding>?,
        model: CropSingleModel?
    ) {
        // Nothing is drawn for a missing model or for one without a file path, and the view is
        // left as it was.
        if (model == null) return
        if (model.path.isEmpty()) return

        holder?.viewBinding?.let {


            // Cancelling matters because withContext rechecks cancellation when it returns. A
            // cancelled job therefore never sets a stale bitmap over the view's newer content.
            jobs[it]?.cancel()
            jobs[it] = MainScope().launch {
                it.ivLoading.isVisible = true
                // Clearing the image stops a recycled view from showing the previous model's
                // picture while the new one loads.
                it.ivCrop.setImageBitmap(null)
                val bitmap = withContext(Dispatchers.IO) {
                    // The page is built from a one-item list, so it holds this single picture
                    // centred vertically.
                    val bitmap = model
                        .let { it1 -> listOf(it1) }
                        .let { it1 -> createCertPictureInA4Page(it1, type) }
                    // The whole page, white margins included, is passed to the filter.
                    val filterBitmap = FilterManager.filter(bitmap, model.filterType)
                    filterBitmap
                }
                // This runs back on the main thread. The loading indicator is hidden only after
                // the bitmap is set.
                it.ivCrop.setImageBitmap(bitmap)
                it.ivLoading.isVisible = false
            }
        }
    }
}
