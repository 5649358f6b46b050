/*
 * Singleton no-argument callback; invoking it has no effect at all.
 */
package com.dratalor.accountui.ui.activity

internal object ThirdUnbindFailCallback : (() -> Unit) {
    override fun invoke() {
    }
}
