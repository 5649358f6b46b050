/*
 * Holds the string keys for argument Bundle extras; SendCaptchaFragment uses extra_account and
 * extra_scene to pass its arguments.
 */
package com.dratalor.accountui.util

class AccountIntentConstant {

    companion object {
        const val extra_scene = "extra_scene"
        const val extra_account = "extra_account"
        const val extra_from = "extra_from"
        const val extra_oauth_id = "extra_oauth_id"

        const val extra_force = "extra_force"

        const val extra_token = "extra_token"
        const val extra_user_id = "extra_user_id"
    }
}
