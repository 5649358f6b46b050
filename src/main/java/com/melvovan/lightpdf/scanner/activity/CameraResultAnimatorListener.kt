/*
 * Restarts a shared AnimatorSet each time a watched animation ends, forming a loop that stops once
 * the activity sets cancelAnimator.
 */
package com.melvovan.lightpdf.scanner.activity

import android.animation.Animator
import android.animation.AnimatorSet

class CameraResultAnimatorListener(
    private val activity: CameraResultActivity,
    private val animatorSet: AnimatorSet
) : Animator.AnimatorListener {
    override fun onAnimationStart(animation: Animator) {
    }

    override fun onAnimationEnd(animation: Animator) {
        // The flag has to be set before cancel(), because cancel() also triggers onAnimationEnd.
        if (!activity.cancelAnimator) {
            animatorSet.start()
        }
    }

    override fun onAnimationCancel(animation: Animator) {
    }

    override fun onAnimationRepeat(animation: Animator) {
    }
}
