package com.melvovan.lightpdf.scanner.activity.camera

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.melvovan.lightpdf.theme.LightPDFComposeTheme

class Test {

    /**
     * Preview renders the app theme with empty content, so nothing visible appears.
     */
    @Preview
    @Composable
    fun PreviewTestUI() {
        LightPDFComposeTheme {
        }
    }
}
