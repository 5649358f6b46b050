/*
 * Snapshots a cutout canvas state (size, clip, background matrix, menu type and layer records) and
 * can turn it into batch-preview data.
 */
package com.melvovan.lightpdf.cutout.mode

import android.graphics.Matrix
import android.graphics.RectF

import com.melvovan.lightpdf.cutout.CutSize

data class TransformRecord(
    val cutSize: CutSize,
    val clipRect: RectF,
    val bgMatrix: Matrix,
    val showMenuType: Int,
    val layerViews: List<LayerRecord>,
    val position: Int = 0,
    var id: String = ""
) {
    /**
     * Keeps only the clip rectangle and each layer's type, size, matrix and offsets; cutSize,
     * bgMatrix, showMenuType, position and id are dropped.
     */
    fun toBatchPreviewInfo(): BatchPreviewInfo {
        // Both the rectangle here and each layer matrix below are new copies, so editing the
        // preview never changes this record.
        val clipRect = RectF(this.clipRect)
        val layerInfo = this.layerViews.map { layerRecord ->
            BatchLayerInfo(
                layerType = layerRecord.layerType,
                bWidth = layerRecord.layerWidth,
                bHeight = layerRecord.layerHeight,
                matrix = Matrix(layerRecord.imageMatrix),
                dx = layerRecord.dx,
                dy = layerRecord.dy
            )
        }

        return BatchPreviewInfo(
            clipRect = clipRect,
            layerInfo = layerInfo
        )
    }

    // id is left out of the text form
    override fun toString(): String {
        return "TransformRecord(cutSize=$cutSize, clipRect=$clipRect, bgMatrix=$bgMatrix, " +
            "showMenuType=$showMenuType, layerViews=$layerViews, position=$position)"
    }
}
