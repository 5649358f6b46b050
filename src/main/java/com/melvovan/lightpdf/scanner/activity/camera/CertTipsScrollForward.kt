/*
 * Jumps to absolute offset 100, clamped to maxValue; it does not advance further on repeated
 * calls.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.compose.foundation.ScrollState

internal suspend fun certTipsScrollForward(
    state: ScrollState,
): Unit = state.run {
    scrollTo(100)
}
