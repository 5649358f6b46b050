/*
 * Builds solid-color, blurred silhouette bitmaps through NativeCutout, parses color strings and
 * reads file extensions from URIs. createShadowBitmap turns the ShadowParams color into an Int.
 * createSampledColorBitmap passes the source through BitmapUtils.createSpecificSizeBitmap at the
 * requested size, then through the native shadow call.
 */
package com.melvovan.lightpdf.cutout.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.webkit.MimeTypeMap
import com.melvovan.lightpdf.cutout.mode.ShadowParams
import com.melvovan.picwish.libnative.NativeCutout
import java.io.File

object CutoutSdkUtils {

    fun changeShadowBitmapColor(sourceBitmap: Bitmap, color: Int): Bitmap {
        // Blur radius 0 recolors the silhouette without blurring it.
        return NativeCutout.nativeCreateShadow(sourceBitmap, color, 0)
    }

    fun createSampledColorBitmap(
        sourceBitmap: Bitmap,
        reqSize: Int,
        color: Int,
        blurRadius: Int
    ): Bitmap {
        val placeBitmap = BitmapUtils.createSpecificSizeBitmap(sourceBitmap, reqSize)
        val colorBitmap = NativeCutout.nativeCreateShadow(placeBitmap, color, blurRadius)
        // Recycles only the intermediate bitmap. When the helper returns the caller's own bitmap,
        // that bitmap is left usable.
        if (placeBitmap != sourceBitmap) placeBitmap.recycle()
        return colorBitmap
    }

    fun createShadowBitmap(sourceBitmap: Bitmap, shadow: ShadowParams?): Bitmap {
        val reqSize = 400
        val blurRadius = 50
        // A null shadow or empty color gives black. A bare hex such as "FF0000" is prefixed to
        // "#FF0000" before parsing.
        val shadowColor =
            if (shadow == null || shadow.color.isEmpty()) Color.BLACK else parseStringToColor(
                if (shadow.color.startsWith("#")) shadow.color else "#${shadow.color}"
            )
        return createSampledColorBitmap(sourceBitmap, reqSize, shadowColor, blurRadius)
    }

    fun getFileExtension(context: Context, uri: Uri?): String {
        uri ?: return ""
        var extension = ""
        // Content URIs take the extension from the resolver's MIME type. Other URIs take it from
        // the path. An unknown type leaves it empty.
        if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            extension =
                MimeTypeMap.getSingleton()
                    .getExtensionFromMimeType(context.contentResolver.getType(uri)) ?: extension
        } else {
            val path = uri.path
            if (!path.isNullOrEmpty()) {
                extension =
                    MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(File(path)).toString())
            }
        }
        // "png" becomes ".png", and an empty result stays "".
        if (extension.isNotEmpty()) extension = ".$extension"
        return extension
    }

    fun parseStringToColor(strColor: String?): Int {
        if (strColor.isNullOrEmpty()) return Color.BLACK
        // Strings that Color.parseColor rejects fall back to black instead of throwing.
        try {
            return Color.parseColor(strColor)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return Color.BLACK
    }
}
