/*
 * After a fling, this snaps the collapsible top area to whichever end the velocity points at,
 * unless the height is already within threshold of that end.
 */
package com.melvovan.lightpdf.main

import androidx.compose.ui.unit.Velocity

class MainHostPostFlingAction(
    private val available: Velocity,
    private val activity: MainHostComposeActivity,
    private val threshold: Float
) {
    operator fun invoke() {
        // Example: with min 50 and threshold 10, an upward fling at height 70 snaps to 50, but at
        // height 55 it stays.
        if (available.y < 0 && activity.topHeight.value > activity.minTopMargin + threshold) {
            activity.topHeight.value = activity.minTopMargin
        }

        // Example: with max 200 and threshold 10, a downward fling at height 150 snaps to 200, but
        // at height 195 it is left alone.
        if (available.y > 0 && activity.topHeight.value < activity.maxTopMargin - threshold) {
            activity.topHeight.value = activity.maxTopMargin
        }

        // Called whether or not a snap happened.
        activity.changeIconSize()
    }
}
