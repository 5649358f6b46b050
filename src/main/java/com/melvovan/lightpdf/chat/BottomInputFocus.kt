/*
 * Puts focus on the bottom input through its requester, then asks the keyboard to show; that
 * second step is skipped for a null controller.
 */
package com.melvovan.lightpdf.chat

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController

internal suspend fun showBottomInputKeyboard(
    requester: FocusRequester,
    controller: SoftwareKeyboardController?,
) {
    requester.requestFocus()
    controller?.show()
}
