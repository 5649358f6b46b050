/*
 * Exposes a registration screen's entered account and password as read-only strings.
 */
package com.dratalor.accountui.interface_

interface RegisterFragmentInterface {
    val password: String

    val account: String
}
