/*
 * Shows one page in the crop screen: it decodes the page's image file off the main thread, sets
 * its four crop corners, and rotates and scales the view to match the model. Corners from
 * SmartCropper and the first usable view size are cached per file path in the binder, so they
 * outlive single binds; clearCrashPoints drops one path's corners so the next bind scans again.
 * Each view has at most one load job, and rebinding cancels the old job first.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import android.graphics.BitmapFactory
import android.graphics.Point
import android.util.Log
import android.util.Size
import android.view.View
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.dratalor.smartcropperlib.SmartCropper
import com.melvovan.lightpdf.databinding.LightpdfFragmentCropBinding
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.widget.CropImageView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CropSingleViewBinder :
    ViewBindingBinder<CropSingleModel, LightpdfFragmentCropBinding>() {
    private val tag = "CropSingleViewBinder"

    /**
     * Scanned corners by file path, stored as a copy so later changes to the array given to the
     * view leave the cache unchanged.
     */
    private val crashPoints = mutableMapOf<String, Array<Point>>()
    /**
     * First nonzero view size per path, so later binds scale with the same width and height.
     */
    private val sizeMap = mutableMapOf<String, Size>()
    /**
     * Weak keys let a view that is no longer referenced elsewhere be collected along with its
     * entry.
     */
    private val loadJobs = java.util.WeakHashMap<View, Job>()

    fun clearCrashPoints(path: String) {
        crashPoints.remove(path)
    }

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFragmentCropBinding?>?,
        model: CropSingleModel?,
    ) {
        if (model == null) {
            return
        }
        if (model.path.isEmpty()) {
            return
        }
        holder?.viewBinding?.apply {
            // A manual corner drag writes the points to the model and clears full, so the next
            // bind restores those points instead of scanning.
            ivCrop.setOnPointChangedListener { points ->
                model.points = points
                model.full = false
            }
            ivLoading.visibility = View.VISIBLE
            ivCrop.visibility = View.GONE
            // Cancelling first keeps an older decode for this view from finishing later and
            // replacing the newer image.
            loadJobs[ivCrop]?.cancel()
            loadJobs[ivCrop] = MainScope().launch {
                val bitmap = withContext(Dispatchers.IO) {
                    BitmapFactory.decodeFile(model.path)
                }
                ivCrop.setImageBitmap(bitmap)
                // Model points win, then cached scan corners, then a whole-image crop if full is
                // set, and only otherwise a new scan.
                val points = model.points ?: crashPoints[model.path]
                if (points != null) {
                    ivCrop.setCropPoints(points)
                } else if (model.full) {
                    ivCrop.setFullImgCrop()
                } else {
                    val cropPoints = withContext(Dispatchers.IO) {
                        SmartCropper.getInstance().scan(bitmap)
                    }
                    ivCrop.setCropPoints(cropPoints)
                    crashPoints[model.path] = cropPoints.copyOf()
                }
                // Before layout the measured width is 0, so the screen width minus 72dp is used;
                // height falls back the same way with 221dp.
                val width = sizeMap[model.path]?.width
                    ?: if (ivCrop.measuredWidth != 0) ivCrop.measuredWidth
                    else (AppConfig.screen().screenWidth - 72.dp2px())
                val height = sizeMap[model.path]?.height
                    ?: if (ivCrop.measuredHeight != 0) ivCrop.measuredHeight
                    else (AppConfig.screen().screenHeight - 221.dp2px())
                if (!sizeMap.containsKey(model.path) && width != 0 && height != 0) {
                    sizeMap[model.path] = Size(width, height)
                }
                if (model.rotate != ivCrop.rotation.toInt()) {
                    rotateImage(ivCrop, model.rotate, width, height)
                    ivLoading.visibility = View.GONE
                    ivCrop.visibility = View.VISIBLE
                } else {
                    ivLoading.visibility = View.GONE
                    ivCrop.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun rotateImage(view: CropImageView, angle: Int, vw: Int, vh: Int) {
        // With no size known, the scale cannot be worked out, so the rotation is skipped.
        if (vw == 0 || vh == 0) {
            return
        }
        view.rotation = angle.toFloat()
        val w = view.bitmap.width
        val h = view.bitmap.height
        Log.d(tag, "rotateImage angle:$angle width:$w height:$h VW:$vw VH:$vh")
        // When turned sideways, scale the view so the rotated image still fits the view bounds
        if (angle % 180 == 90) {
            // Example: a 1000x2000 bitmap in a 1000x1500 view turned 90 degrees gives bitmapAR 2.0
            // ≥ viewAR 1.5, so the scale is 1000/1500 ≈ 0.67.
            if (w < h) {
                val bitmapAR = h * 1.0f / w
                val viewAR = vh * 1.0f / vw
                val s = if (bitmapAR >= viewAR) vw * 1.0f / vh else w * 1.0f / h
                Log.d(tag, "rotateImage bitmapAspectRatio:$bitmapAR viewAspectRatio:$viewAR scale:$s")
                view.scaleX = s
                view.scaleY = s
            } else {
                val bitmapAspectRatio = w * 1.0f / h
                val viewAspectRatio = vh * 1.0f / vw
                // Landscape case: if the bitmap is wider in ratio than vh/vw, that view ratio
                // becomes the scale, otherwise h/w does.
                val s = if (bitmapAspectRatio >= viewAspectRatio) viewAspectRatio else h * 1.0f / w
                Log.d(tag, "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$s")
                view.scaleX = s
                view.scaleY = s
            }
        } else {
            // At 0 or 180 degrees the image fits as it is, so any earlier scale is reset.
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
    }
}
