/*
 * Holds a snapshot of one cutout layer's properties and rebuilds a live LayerView from it.
 * toLayerView gets the pixels in one of two ways: it fills a new bitmap with layerColor, or it
 * fetches the cached bitmap named by layerCachePath. It then wraps that bitmap and the record's
 * fields in a CutoutLayer and applies the stored imageMatrix and border flag to the new view.
 */
package com.melvovan.lightpdf.cutout.mode

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF

import com.melvovan.lightpdf.cutout.AbstractCutoutView
import com.melvovan.lightpdf.cutout.LayerView

data class LayerRecord (
    val layerType: String,
    var layerCachePath: String?,
    val name: String,
    val layerWidth: Int,
    val layerHeight: Int,
    val layerX: Float = 0f,
    val layerY: Float = 0f,
    var layerZ: Int = 0,
    var brightness: Int = 0,
    var saturation: Int = 0,
    var canReplace: Boolean = false,
    var layerColor: String? = null,
    val imageMatrix: Matrix,
    val isSelectedLayer: Boolean = false,
    var showBorder: Boolean = false,
    var isTemplateBg: Boolean = false,
    var dx: Float = 0f,
    val dy: Float = 0f,
    val shadowParams : ShadowParams? = null,
    var srcImageCachePath: String? = null,
    var maskCachePath: String? = null,
    var  isTemplateLayer: Boolean = false,
    var  beautyInfo : BeautyInfo = BeautyInfo(),
    var  cutoutCachePath : String? = null,
    var  textInfo : TextInfo? = null
) {

    fun toLayerView(parentView: AbstractCutoutView, clipRect: RectF): LayerView? {
        // A non-empty layerColor takes precedence over layerCachePath, so "#FF0000" gives a
        // layerWidth by layerHeight ARGB_8888 bitmap filled with red; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        val bitmap: Bitmap? = if (layerColor!=null && layerColor!!.isNotEmpty()) {
            // 创建一个新的Bitmap大小和指定颜色
            val bitmap = Bitmap.createBitmap(layerWidth, layerHeight, Bitmap.Config.ARGB_8888)
            // 使用指定颜色填充Bitmap
            bitmap.eraseColor(Color.parseColor(layerColor))
            bitmap
        } else{
            BitmapCacheHelper.get().getCachedBitmap(layerCachePath)
        }

        // When there is no colour and no bitmap comes back for layerCachePath, nothing can be
        // drawn, so no view is built and the caller gets null.
        if (bitmap == null) {
            return null
        } else {
            // beautyInfo and textInfo are passed as copy() results rather than the record's own
            // instances; dx, dy and isSelectedLayer are not passed on.
            val cutoutLayer = CutoutLayer(
                layerType,
                bitmap,
                name,
                layerWidth,
                layerHeight,
                layerX,
                layerY,
                layerZ,
                brightness,
                saturation,
                canReplace,
                layerColor,
                isTemplateBg = isTemplateBg,
                shadowParams = shadowParams,
                srcImageCachePath  = srcImageCachePath,
                maskCachePath = maskCachePath,
                isTemplateLayer = isTemplateLayer,
                beautyInfo = beautyInfo.copy(),
                cutoutCachePath = cutoutCachePath,
                textInfo = textInfo?.copy()
            )
            val layerView = LayerView(parentView, cutoutLayer, clipRect)
            // The transform and border state are applied after construction through reset, not
            // through the CutoutLayer.
            layerView.reset(imageMatrix, showBorder)
            return layerView
        }
    }

    /**
     * Lists most fields, printing layerCachePath under the label bitmapReference.
     */
    override fun toString(): String {
        return "LayerRecord(layerType='$layerType', bitmapReference=$layerCachePath, name='$name', " +
                "layerWidth=$layerWidth, layerHeight=$layerHeight, layerX=$layerX, layerY=$layerY, " +
                "layerZ=$layerZ, brightness=$brightness, saturation=$saturation, canReplace=$canReplace, " +
                "layerColor=$layerColor, imageMatrix=$imageMatrix, isSelectedLayer=$isSelectedLayer, " +
                "showBorder=$showBorder, isTemplateBg=$isTemplateBg, dx=$dx, dy=$dy, " +
                "shadowParams=$shadowParams\uff0c beautyInfo=$beautyInfo)"
    }
}
