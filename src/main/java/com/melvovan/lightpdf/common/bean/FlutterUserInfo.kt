/*
 * Holds a user's tokens, id, nickname, avatar and activation flag.
 */
package com.melvovan.lightpdf.common.bean

data class FlutterUserInfo(
    val token: String,
    val idToken: String,
    val userId: String,
    val nickName: String,
    val avatar: String,
    val activated: Boolean
)
