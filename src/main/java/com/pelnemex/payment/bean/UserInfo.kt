/*
 * User identity and contact fields, each nullable and defaulting to empty.
 */
package com.pelnemex.payment.bean

data class UserInfo(
    val user_id: String? = "",
    val device_id: String? = "",
    val email: String? = "",
    val telephone: String? = ""
)
