/*
 * Picks the activity's screen from the task status. Status 0 shows the result UI under a black
 * status bar. Any other status shows the progress view under a white bar. The font-color flag is
 * flipped between the two cases.
 */
package com.melvovan.lightpdf.scanner.activity

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.common.util.setStatusBarFontColor

class CameraResultContent(private val activity: CameraResultActivity) {
    @Composable
    fun Content(taskStatus: Int) {
        // The status bar is set on every recomposition, before the chosen composable runs.
        if (taskStatus == 0) {
            setStatusBarFontColor(activity, false)
            StatusBarUtil.setStatusBarColor(activity, Color.Black.toArgb())
            activity.CameraResultUI()
        } else {
            setStatusBarFontColor(activity, true)
            StatusBarUtil.setStatusBarColor(activity, Color.White.toArgb())
            activity.ProgressView()
        }
    }
}
