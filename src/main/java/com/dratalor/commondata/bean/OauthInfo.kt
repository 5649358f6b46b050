package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

/**
 * 第三方账号绑定信息
 */
data class OauthInfo(
    @SerializedName("state")
    val state: Int?,
    @SerializedName("nickname")
    val nickname: String?, //第三方平台昵称
    @SerializedName("oauth_id")
    val oauthId: Int,
    @SerializedName("provider")
    val provider: String?
)
