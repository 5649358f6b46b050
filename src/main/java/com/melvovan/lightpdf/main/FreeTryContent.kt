/*
 * Wraps the activity's FreeTryView as composable content for an animated container; the Boolean
 * argument is ignored.
 */
package com.melvovan.lightpdf.main

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable

// 页面内容
class FreeTryContent(private val activity: RecommendActivity) {
    val content: @Composable AnimatedVisibilityScope.(Boolean) -> Unit = {
        activity.FreeTryView()
    }

}
