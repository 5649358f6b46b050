/*
 * Callable action that closes the given chat document activity by finishing it.
 */
package com.melvovan.lightpdf.chat

internal class CloseChatDocAction(
    private val activity: ChatDocActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
