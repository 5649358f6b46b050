/*
 * Groups a clip rectangle with an ordered list of BatchLayerInfo entries.
 */
package com.melvovan.lightpdf.cutout.mode

import android.graphics.RectF

data class BatchPreviewInfo(val clipRect: RectF, val layerInfo: List<BatchLayerInfo>)
