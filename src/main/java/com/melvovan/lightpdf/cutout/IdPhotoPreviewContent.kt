/*
 * Draws the ID photo preview screen. Each call loads the bitmap stored at path, wraps it in the
 * app theme, a Surface and a black Box aligned top-start, and passes it with the certificate type
 * to the activity's IdPhotoView. Instances are passed wherever a composable lambda is expected.
 */
package com.melvovan.lightpdf.cutout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pelnemex.common.bitmap.BitmapUtil
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.theme.LightPDFComposeTheme

internal class IdPhotoPreviewContent(
    private val path: String,
    private val activity: IdPhotoPreviewActivity,
    private val certPicType: ComposeCameraUI.CertPicType
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        val bitmap = BitmapUtil.getLocalBitmap(path)
        LightPDFComposeTheme {
            Surface {
                Box(
                    modifier = Modifier
                        .background(Color.Black),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The !! means a null result from getLocalBitmap throws here instead of
                    // reaching IdPhotoView.
                    activity.IdPhotoView(bitmap!!, certPicType)
                }
            }
        }
    }
}
