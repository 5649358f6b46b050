/*
 * Drag handler for the top image area. It adds the vertical drag delta to topHeight, truncates the
 * sum to Int and clamps it to minHeight..maxHeight. It applies the result to the image view and to
 * the state, then consumes the change. E.g. 300 + -120.6 with minHeight 200 gives 200.
 */
package com.melvovan.lightpdf.scanner.activity

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlin.math.max
import kotlin.math.min

internal class MiddleEditDragAction(
    private val activity: OcrTextActivity,
) : (PointerInputChange, Offset) -> Unit {
    override fun invoke(p1: PointerInputChange, p2: Offset) {
        val target: Int = (activity.topHeight.value + p2.y).toInt()
        val height = min(
            max(activity.minHeight, target),
            activity.maxHeight,
        )
        activity.ocrImageView.setShowHeight(height)
        activity.topHeight.value = height
        p1.consume()
    }
}
