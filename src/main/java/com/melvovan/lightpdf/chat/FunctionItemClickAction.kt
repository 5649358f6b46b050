/*
 * Wraps a click lambda in a callable that only forwards each invocation.
 */
package com.melvovan.lightpdf.chat

internal class FunctionItemClickAction(
    private val onClick: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onClick()
    }
}
