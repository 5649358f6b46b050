/*
 * String keys for account events that are posted and observed through an event bus.
 */
package com.dratalor.accountui.event

class AccountBusEvent {
    companion object {
        const val account_new_binding = "account_new_binding"
        const val account_new_binding_phone = "account_new_binding_phone"
        const val account_new_binding_email = "account_new_binding_email"
        const val account_same_close = "account_same_close"

    }
}
