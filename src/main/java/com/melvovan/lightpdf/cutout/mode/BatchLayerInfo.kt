/*
 * Holds one layer's type string, bWidth and bHeight, a Matrix, and dx/dy offsets.
 */
package com.melvovan.lightpdf.cutout.mode

import android.graphics.Matrix

data class BatchLayerInfo(
        val layerType: String,
        val bWidth: Int,
        val bHeight: Int,
        val matrix: Matrix,
        val dx: Float,
        val dy: Float
)
