package com.melvovan.lightpdf.cutout.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.util.createImageFile
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream
import kotlin.math.max

/**
 * 抠图/修图用的图片工具：限尺寸解码、缩放、蒙版黑白化、存相册与缓存。
 * Picture helpers of the cut-out and photo-fix screens: size-limited decoding, scaling, the
 * black-and-white mask, saving to the album and to the cache.
 */
object BitmapUtils {

    /** 解码时长边上限 / The longest side a picture is decoded at. */
    private const val LIMIT_SIZE = 2048

    /**
     * 长边缩到 reqSize（不放大）；无需缩放时返回原图。
     * Scales so the longer side is reqSize (never up); returns the same bitmap when it already fits.
     */
    fun createSpecificSizeBitmap(bitmap: Bitmap, reqSize: Int): Bitmap {
        val longSide = max(bitmap.width, bitmap.height)
        if (longSide <= reqSize) return bitmap
        val scale = reqSize.toFloat() / longSide
        return Bitmap.createScaledBitmap(
            bitmap,
            (bitmap.width * scale).toInt().coerceAtLeast(1),
            (bitmap.height * scale).toInt().coerceAtLeast(1),
            true
        )
    }

    /**
     * 按 2 的幂采样解码，长边不超过 LIMIT_SIZE；读不到返回 null。
     * Decodes with a power-of-two sample so the longer side stays within LIMIT_SIZE; null when the
     * uri can't be read.
     */
    fun createLimitSizeBitmap(imageUri: Uri): Bitmap? {
        val resolver = GlobalApplication.context?.contentResolver ?: return null
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        var sample = 1
        while (max(bounds.outWidth, bounds.outHeight) / sample > LIMIT_SIZE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        return resolver.openInputStream(imageUri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    /** PNG 图片（按 MIME 或扩展名）/ Whether the uri is a PNG, by MIME type or extension. */
    fun isPngUri(context: Context, uri: Uri): Boolean {
        return context.contentResolver.getType(uri) == "image/png" ||
            CutoutSdkUtils.getFileExtension(context, uri).equals(".png", true)
    }

    /**
     * 蒙版黑白化：画过（不透明）的像素为白，其余为黑。
     * The mask in black and white: painted (non-transparent) pixels white, the rest black.
     */
    fun buildBlackWhiteBitmap(bitmap: Bitmap): Bitmap {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        for (i in pixels.indices) {
            pixels[i] = if (Color.alpha(pixels[i]) > 0) Color.WHITE else Color.BLACK
        }
        return Bitmap.createBitmap(pixels, bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
    }

    /**
     * 存入相册（Pictures/LightPDF）；失败返回 null。
     * Saves into the album (Pictures/LightPDF); null when it fails.
     */
    fun saveBitmapToLocal(context: Context, bitmap: Bitmap, imageName: String, isJpg: Boolean): Uri? {
        return try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val values = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, imageName)
                    put(MediaStore.Images.Media.MIME_TYPE, if (isJpg) "image/jpeg" else "image/png")
                    put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/LightPDF")
                }
                val uri = context.contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                ) ?: return null
                context.contentResolver.openOutputStream(uri)?.use { compress(bitmap, isJpg, it) }
                    ?: return null
                uri
            } else {
                val dir = File(
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    "LightPDF"
                ).apply { mkdirs() }
                val file = File(dir, imageName)
                FileOutputStream(file).use { compress(bitmap, isJpg, it) }
                Uri.fromFile(file)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 存到应用缓存目录；失败返回 null。
     * Writes to the app's image cache; null when it fails.
     */
    fun cacheBitmap(context: Context, bitmap: Bitmap, isJpg: Boolean): Uri? {
        val file = createImageFile(!isJpg, "cache") ?: return null
        return try {
            FileOutputStream(file).use { compress(bitmap, isJpg, it) }
            Uri.fromFile(file)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    private fun compress(bitmap: Bitmap, isJpg: Boolean, out: OutputStream) {
        bitmap.compress(if (isJpg) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG, 95, out)
    }
}
