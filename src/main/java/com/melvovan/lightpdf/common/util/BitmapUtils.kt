package com.melvovan.lightpdf.common.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * 扫描页的出图：裁剪、旋转、滤镜。
 * Renders scanned pages: crop, rotation and filter, as the crop screen shows them.
 */
object BitmapUtils {

    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        return bitmap.rotate(degrees)
    }

    /**
     * 按模型出图：非整图时按 points 裁剪（points 为空则不裁剪），再旋转、加滤镜。
     * Full-image models are not cropped; the others are cropped to their points.
     */
    fun cropSingleModelToBitmap(model: CropSingleModel): Bitmap {
        val options = getBitmapOption(model.path)
        options.inJustDecodeBounds = false
        var bitmap = BitmapFactory.decodeFile(model.path, options)
        if (!model.full) {
            bitmap = bitmap.cropBitmap(model.points)
        }
        return bitmap.rotate(model.rotate.toFloat()).filter(model.filterType)
    }

    /**
     * 消除页出图：已编辑过（erasurePath 非空）时读编辑结果并按 rotate 旋转；
     * 否则按原页出图，存为图片文件并记入 erasurePath。
     * An edited page is read from erasurePath and turned by the wrapper's rotate; an unedited one is
     * rendered from its source page and saved, and that file becomes its erasurePath.
     */
    fun paperErasureModelToBitmap(
        context: Context,
        model: CropResultActivity.PaperErasureModel
    ): Bitmap? {
        val erasurePath = model.erasurePath
        if (erasurePath != null) {
            return BitmapFactory.decodeFile(erasurePath)?.rotate(model.rotate.toFloat())
        }
        val bitmap = cropSingleModelToBitmap(model.model)
        val path = createImageFile(true)?.absolutePath ?: return bitmap
        BitmapUtil.saveBitmap(bitmap, path)
        model.erasurePath = path
        return bitmap
    }
}
