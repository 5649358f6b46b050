/*
 * Composable root for the activity: a full-size Surface that shows the language screen when
 * viewState is 0 and the export-format screen otherwise. It sets the status bar color to match the
 * screen being shown.
 */
package com.melvovan.lightpdf.ocr

import android.graphics.Color
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.core.content.ContextCompat
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.R

class OnCreateSurfaceContent(private val activity: OcrLanguageActivity) {
    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colors.background
        ) {
            // Any value other than 0, for example 1, selects the export-format branch.
            if (activity.viewState.value == 0) {
                // The status bar color is set each time this branch composes, not just once.
                StatusBarUtil.setStatusBarColor(activity, Color.WHITE)
                activity.LanguageScreen()
            } else {
                StatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.lightpdf__block_bg))
                activity.ExportFormatScreen()
            }
        }
    }
}
