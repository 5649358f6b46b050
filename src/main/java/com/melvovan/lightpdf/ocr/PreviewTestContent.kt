/*
 * Preview composable that renders only the activity's export-format screen.
 */
package com.melvovan.lightpdf.ocr

import androidx.compose.runtime.Composable

class PreviewTestContent(private val activity: OcrLanguageActivity) {
    @Composable
    operator fun invoke() {
        activity.ExportFormatScreen()
    }
}
