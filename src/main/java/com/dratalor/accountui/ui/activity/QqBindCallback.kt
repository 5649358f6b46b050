/*
 * Forwards the provider name and a mutable copy of the params to the activity's requestThirdBind.
 */
package com.dratalor.accountui.ui.activity

internal class QqBindCallback(private val activity: AccountCenterActivity) : ((String, Map<String, String>) -> Unit) {
    override fun invoke(provider: String, params: Map<String, String>) {
        activity.requestThirdBind(provider, params.toMutableMap())
    }
}
