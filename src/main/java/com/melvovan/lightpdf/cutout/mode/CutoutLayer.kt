/*
 * Holds one editable layer of a cutout composition: its bitmap, size, position, stacking order,
 * adjustments, shadow, beauty settings, optional text and related cache paths. Each copy overload
 * wraps a replacement bitmap and takes width and height from it, not from the old fields. The
 * overloads differ in which settings they keep or reset. toLayerRecord turns the current state
 * into a LayerRecord.
 */
package com.melvovan.lightpdf.cutout.mode

import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelize generates the Parcelable code from the primary constructor, so every property here
 * must be a type Parcelize can write.
 */
@Parcelize
data class CutoutLayer(
    val layerType: String,
    var layerBitmap: Bitmap,
    val name: String,
    var layerWidth: Int,
    var layerHeight: Int,
    var layerX: Float = 0f,
    var layerY: Float = 0f,
    var layerZ: Int = 0,
    var brightness: Int = 0,
    var saturation: Int = 0,
    var canReplace: Boolean = false,
    var layerColor: String? = null,
    var isTemplateBg: Boolean = false,
    var degree: Float = 0f,
    var fitXY: Boolean = false,
    var shadowParams: ShadowParams? = null,
    var srcImageCachePath: String? = null,
    var maskCachePath: String? = null,
    var isTemplateLayer: Boolean = false,
    var beautyInfo: BeautyInfo = BeautyInfo(),
    var cutoutCachePath: String? = null,
    var textInfo: TextInfo? = null,
) : Parcelable {

    /**
     * Returns null for a null bitmap. The copy keeps this layer's cutoutCachePath and shares the
     * same shadowParams and beautyInfo objects, so changes made through either layer show in both;
     * only textInfo is rebuilt through its copy().
     */
    fun copy(layerBitmap: Bitmap?, cutoutCachePath: String?): CutoutLayer? {
        if (layerBitmap == null) {
            return null
        }
        // The second argument becomes the mask cache path of the copy
        return CutoutLayer(
            layerType,
            layerBitmap,
            name,
            layerWidth = layerBitmap.width,
            layerHeight = layerBitmap.height,
            layerX,
            layerY,
            layerZ,
            brightness,
            saturation,
            canReplace,
            layerColor,
            isTemplateBg,
            degree,
            fitXY,
            shadowParams,
            srcImageCachePath,
            cutoutCachePath,
            isTemplateLayer,
            beautyInfo,
            this.cutoutCachePath,
            textInfo?.copy()
        )
    }

    fun copy(
        layerBitmap: Bitmap?,
        layerX: Float,
        layerY: Float,
        shadowParams: ShadowParams?,
        cutoutLayerName: String?,
        maskCachePath: String?,
        cutoutCachePath: String?
    ): CutoutLayer? {
        if (layerBitmap == null) {
            return null
        }
        // Position, shadow and cache paths come from the arguments. canReplace and isTemplateLayer
        // are forced to false, and beauty settings restart from a default BeautyInfo().
        return CutoutLayer(
            layerType,
            layerBitmap,
            name,
            layerBitmap.width,
            layerBitmap.height,
            layerX,
            layerY,
            layerZ,
            brightness,
            saturation,
            false,
            layerColor,
            isTemplateBg,
            degree,
            fitXY,
            shadowParams,
            cutoutLayerName,
            maskCachePath,
            false,
            BeautyInfo(),
            cutoutCachePath,
            textInfo?.copy()
        )
    }

    fun toLayerRecord(
        imageMatrix: Matrix,
        showAdjustResult: Boolean,
        showOptimizedResult: Boolean,
        brightnessValue: Float,
        saturationValue: Float
    ): LayerRecord {
        // Matrix, shadow and beauty settings are copied into the record, so later edits to this
        // layer or to the view matrix leave a stored record unchanged.
        return LayerRecord(
            layerType,
            if (layerColor.isNullOrEmpty()) {
                // Runs only when layerColor is null or empty: the bitmap is cached as JPEG and the
                // record stores what cacheBitmap returns. A colored layer caches nothing and
                // stores an empty string.
                BitmapCacheHelper.get().cacheBitmap(layerBitmap, isJpg = true)
            } else {
                ""
            },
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
            Matrix(imageMatrix),
            showAdjustResult,
            showOptimizedResult,
            isTemplateBg,
            brightnessValue,
            saturationValue,
            shadowParams?.copy(),
            srcImageCachePath,
            maskCachePath,
            isTemplateLayer,
            beautyInfo.copy(),
            cutoutCachePath,
            textInfo = textInfo?.copy()
        )
    }

    /**
     * Never returns null. Everything carries over except the bitmap, its size and beautyInfo,
     * which becomes a new BeautyInfo built from enhanceType and enhanceValue.
     */
    fun copy(cutoutBitmap: Bitmap, enhanceType: Int, enhanceValue: Int): CutoutLayer {
        return CutoutLayer(
            layerType,
            cutoutBitmap,
            name,
            cutoutBitmap.width,
            cutoutBitmap.height,
            layerX,
            layerY,
            layerZ,
            brightness,
            saturation,
            canReplace,
            layerColor,
            isTemplateBg,
            degree,
            fitXY,
            shadowParams,
            srcImageCachePath,
            maskCachePath,
            isTemplateLayer,
            BeautyInfo(enhanceType, enhanceValue),
            cutoutCachePath,
            textInfo = textInfo?.copy()
        )
    }

    /**
     * Lists every constructor property in order, with the bitmap shown through Bitmap's own
     * toString.
     */
    override fun toString(): String {
        return "CutoutLayer(layerType='$layerType', layerBitmap=$layerBitmap, name='$name', " +
            "layerWidth=$layerWidth, layerHeight=$layerHeight, layerX=$layerX, layerY=$layerY, " +
            "layerZ=$layerZ, brightness=$brightness, saturation=$saturation, canReplace=$canReplace, " +
            "layerColor=$layerColor, isTemplateBg=$isTemplateBg, degree=$degree, fitXY=$fitXY, " +
            "shadowParams=$shadowParams, srcImageCachePath=$srcImageCachePath, " +
            "maskCachePath=$maskCachePath, isTemplateLayer=$isTemplateLayer, beautyInfo=$beautyInfo, " +
            "cutoutCachePath=$cutoutCachePath, textInfo=$textInfo)"
    }
}
