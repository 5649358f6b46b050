package com.melvovan.lightpdf.main

import androidx.compose.material.TabRowDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

// Zero-thickness, fully transparent divider that hides the tab row's default divider
internal val dividerLambda: @Composable () -> Unit = {
    TabRowDefaults.Divider(thickness = 0.dp, color = Color(0x00FFFFFF))
}
