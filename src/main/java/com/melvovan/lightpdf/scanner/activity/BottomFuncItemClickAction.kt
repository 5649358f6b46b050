/*
 * Zero-argument callback that passes each invocation straight on to the wrapped click function.
 */
package com.melvovan.lightpdf.scanner.activity

internal class BottomFuncItemClickAction(private val click: () -> Unit) : () -> Unit {
    override fun invoke() {
        click.invoke()
    }
}
