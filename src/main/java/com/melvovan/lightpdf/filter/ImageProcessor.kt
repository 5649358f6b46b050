/*
 * Declares a named bitmap processor that takes input and rotation, can blur or sharpen, and cleans
 * up.
 */
package com.melvovan.lightpdf.filter

import android.graphics.Bitmap

interface ImageProcessor {
    val name: String
    fun configureInputAndOutput(bitmap: Bitmap, rotation: Int)
    fun blur(amount: Float, size: Int): Bitmap
    fun sharpen(amount: Float, size: Int): Bitmap
    fun cleanup()
}
