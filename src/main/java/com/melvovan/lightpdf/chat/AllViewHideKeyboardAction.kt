/*
 * Callable action that hides the software keyboard, or does nothing when no keyboard controller is
 * available.
 */
package com.melvovan.lightpdf.chat

import androidx.compose.ui.platform.SoftwareKeyboardController

internal class AllViewHideKeyboardAction(
    private val controller: SoftwareKeyboardController?,
) : () -> Unit {
    override fun invoke() {
        controller?.hide()
    }
}
