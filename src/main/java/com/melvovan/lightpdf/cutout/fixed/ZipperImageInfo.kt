/*
 * Pairs two optional bitmaps, source and destination, with one non-null Rect.
 */
package com.melvovan.lightpdf.cutout.fixed

import android.graphics.Bitmap
import android.graphics.Rect

data class ZipperImageInfo(val sourceBitmap: Bitmap?, val destBitmap: Bitmap?, val rect: Rect)
