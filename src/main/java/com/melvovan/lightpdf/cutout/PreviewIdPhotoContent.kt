/*
 * Composable content that draws the activity's IdPhotoSeekBar inside a black Box aligned
 * top-start. Instances are passed wherever a composable lambda is expected.
 */
package com.melvovan.lightpdf.cutout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal class PreviewIdPhotoContent(private val activity: IdPhotoPreviewActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Box(
            modifier = Modifier
                .background(Color.Black),
            contentAlignment = Alignment.TopStart
        ) {
            activity.IdPhotoSeekBar()
        }
    }

}
