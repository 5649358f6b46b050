/*
 * Maps horizontal flings on the camera screen to steps of the activity's hpvFunc selector.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.view.GestureDetector
import android.view.MotionEvent

class CameraGestureListener(private val activity: CameraActivity) :
    GestureDetector.SimpleOnGestureListener() {
    override fun onFling(
        e1: MotionEvent?,
        e2: MotionEvent,
        velocityX: Float,
        velocityY: Float,
    ): Boolean {
        e1?.let {
            // A leftward fling of more than 100 pixels calls next and a rightward one calls pre;
            // with no start event nothing happens.
            if (it.x - e2.x > 100) {
                activity.viewBinding.hpvFunc.next()
            }
            if (e2.x - it.x > 100) {
                activity.viewBinding.hpvFunc.pre()
            }
        }
        return false
    }
}
