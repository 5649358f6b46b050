/*
 * Keyboard action handler that ignores every IME action and leaves the scope untouched.
 */
package com.melvovan.lightpdf.chat

import androidx.compose.foundation.text.KeyboardActionScope

internal object BottomInputKeyboardActions : (KeyboardActionScope) -> Unit {
    override fun invoke(scope: KeyboardActionScope) = Unit
}
