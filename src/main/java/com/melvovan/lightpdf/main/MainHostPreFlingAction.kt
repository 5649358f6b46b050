/*
 * Before a fling is consumed, this snaps topHeight: upward velocity goes to minTopMargin and
 * downward to maxTopMargin, but only when the height is more than threshold away.
 */
package com.melvovan.lightpdf.main

import androidx.compose.ui.unit.Velocity

class MainHostPreFlingAction(
    private val available: Velocity,
    private val activity: MainHostComposeActivity,
    private val threshold: Float
) {
    operator fun invoke() {
        if (available.y < 0 && activity.topHeight.value > activity.minTopMargin + threshold) {
            activity.topHeight.value = activity.minTopMargin
        }

        if (available.y > 0 && activity.topHeight.value < activity.maxTopMargin - threshold) {
            activity.topHeight.value = activity.maxTopMargin
        }

        // Runs even when neither branch changed topHeight.
        activity.changeIconSize()
    }
}
