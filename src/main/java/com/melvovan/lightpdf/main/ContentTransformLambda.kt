/*
 * Builds the AnimatedContent transition used when a Boolean state flips: moving to true slides the
 * new content in from the right while the old slides out to the left, and moving to false mirrors
 * that. Both sides also fade, and the size change is not clipped.
 */
package com.melvovan.lightpdf.main

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SizeTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.togetherWith

class ContentTransformLambda : Function1<AnimatedContentTransitionScope<Boolean>, ContentTransform> {
        override fun invoke(p1: AnimatedContentTransitionScope<Boolean>): ContentTransform {
            return p1.run {
                // targetState is the value being animated to; e.g. going to true, the incoming
                // content starts at x = +1000 px and the outgoing ends at x = -1000 px, so both
                // move left together.
                if (targetState) {
                    slideInHorizontally(
                        initialOffsetX = { 1000 },
                    )
                    .plus(fadeIn()) togetherWith
                        slideOutHorizontally(
                            targetOffsetX = { -1000 }
                        )
                            .plus(fadeOut())
                } else {
                    slideInHorizontally(
                        initialOffsetX = { -1000 },
                    )
                        .plus(fadeIn()) togetherWith
                            slideOutHorizontally(
                                targetOffsetX = { 1000 }
                            )
                                .plus(fadeOut())
                } using
                    // Disable clipping
                    SizeTransform(clip = false)
            }
        }

}
