/*
 * Renders a certificate crop result. For each bound view, it places the model's pictures on an A4
 * page and applies the model's filter on the IO dispatcher. It then shows the bitmap and rotates
 * and scales the image view. One coroutine per binding is kept in jobs, so a rebind cancels the
 * earlier render. rotateImage runs at once if the view already has a measured size, or after its
 * next layout change if it does not.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import android.util.Log
import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfFragmentCropResultBinding
import com.melvovan.lightpdf.filter.FilterManager
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.util.createCertPictureInA4Page
import java.util.WeakHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IdCardResultViewBinder :
    ViewBindingBinder<CropResultActivity.CertModel, LightpdfFragmentCropResultBinding>() {
    private val tag = "CropSingleViewBinder"
    /**
     * Holds the running render job for each binding, with weak keys, so a recycled binding can
     * cancel work started for its previous model.
     */
    private val jobs = WeakHashMap<LightpdfFragmentCropResultBinding, Job>()

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFragmentCropResultBinding>?,
        model: CropResultActivity.CertModel?
    ) {
        if(model == null){
            return;
        }
        // A model with no pictures leaves the view as it was and starts no job.
        if(model.list.isEmpty()){
            return;
        }
        holder?.viewBinding?.run {
            // Cancelling first stops an older, slower render from overwriting this model's image
            // when it finishes later.
            jobs[this]?.cancel()
            // Runs on the main dispatcher so the view changes are made on the UI thread; only the
            // page composition and filtering move to IO.
            jobs[this] = MainScope().launch {
                ivLoading.visibility = View.VISIBLE
                ivCrop.setImageBitmap(null)
                val bitmap = withContext(Dispatchers.IO){
                    FilterManager.filter(createCertPictureInA4Page(model.list,model.scannerType),model.filterType)
                }
                ivCrop.setImageBitmap(bitmap)
                ivLoading.visibility = View.GONE
                // The view is only rotated and rescaled when the wanted angle differs from its
                // current rotation, so rebinding at the same angle keeps the current scale.
                if(model.rotate != ivCrop.rotation.toInt()){
                    val vw = ivCrop.measuredWidth
                    val vh = ivCrop.measuredHeight
                    val bitmapW = bitmap.width
                    val bitmapH = bitmap.height
                    // A zero measured size means the view has not been laid out yet, so the scale
                    // calculation in rotateImage would divide by zero.
                    if(vw != 0 && vh != 0){
                        rotateImage(this@run,
                            model.rotate, bitmapW, bitmapH
                        )
                    }else{
                        ivCrop.addOnLayoutChangeListener(object : View.OnLayoutChangeListener{
                            override fun onLayoutChange(
                                v: View?,
                                left: Int,
                                top: Int,
                                right: Int,
                                bottom: Int,
                                oldLeft: Int,
                                oldTop: Int,
                                oldRight: Int,
                                oldBottom: Int
                            ) {
                                // The listener removes itself so the rotation is applied only
                                // once, on the first layout change.
                                v?.removeOnLayoutChangeListener(this)
                                rotateImage(this@run,
                                    model.rotate, bitmapW, bitmapH
                                )
                            }
                        })
                    }
                }
            }
        }
    }

    /**
     * Sets the view rotation to angle, then picks a uniform scale from the bitmap size (width,
     * height) and the view's measured size.
     */
    fun rotateImage(
        holder: LightpdfFragmentCropResultBinding,
        angle: Int,
        width: Int,
        height: Int
    ) {
        holder.run {
            ivCrop.rotation = angle.toFloat()
            val vw = ivCrop.measuredWidth
            val vh = ivCrop.measuredHeight
            Log.d(tag, "rotateImage angle:$angle width:$width height:$height VW:$vw VH:$vh")
            // True for 90 and 270, where the image is turned sideways. Any other angle, such as 0
            // or 180, resets the scale to 1.
            if (angle % 180 == 90) {
                // Example: bitmap 1000x2000 in a 1080x1920 view gives bitmap ratio 2.0 and view
                // ratio about 1.78. Since 2.0 is greater or equal, the scale is 1080/1920 =
                // 0.5625.
                if (width < height) {
                    val bitmapAspectRatio = 1.0f * height / width
                    val viewAspectRatio = 1.0f * vh / vw
                    var scale: Float
                    if (bitmapAspectRatio >= viewAspectRatio) {
                        scale = 1.0f * vw / vh
                    } else {
                        scale = 1.0f * width / height
                    }
                    Log.d(
                        tag,
                        "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scale"
                    )
                    ivCrop.scaleX = scale;
                    ivCrop.scaleY = scale;
                } else {
                    // Example: bitmap 2000x1000 in a 1080x1920 view gives bitmap ratio 2.0 and
                    // view ratio about 1.78. Since 2.0 is greater or equal, the scale is the view
                    // ratio of about 1.78.
                    val bitmapAspectRatio = 1.0f * width / height
                    val viewAspectRatio = 1.0f * vh / vw
                    var scale: Float
                    if (bitmapAspectRatio >= viewAspectRatio) {
                        scale = viewAspectRatio
                    } else {
                        scale = 1.0f * height / width
                    }
                    Log.d(
                        tag,
                        "rotateImage bitmapAspectRatio:$bitmapAspectRatio viewAspectRatio:$viewAspectRatio scale:$scale"
                    )
                    ivCrop.scaleX = scale;
                    ivCrop.scaleY = scale;
                }
            } else {
                ivCrop.scaleX = 1.0f;
                ivCrop.scaleY = 1.0f;
            }
        }
    }
}
