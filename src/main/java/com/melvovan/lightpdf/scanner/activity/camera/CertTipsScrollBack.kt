/*
 * Jumps the cert tips scroll to its start; scrollTo clamps -100 to 0.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.compose.foundation.ScrollState

internal suspend fun certTipsScrollBack(
    state: ScrollState,
): Unit = state.run {
    scrollTo(-100)
}
