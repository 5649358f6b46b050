package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

/**
 * 您所绑定的第三方账号信息
 */
data class BindingInfo(
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("telephone")
    val telephone: String?,
    @SerializedName("email")
    val email: String?,
    @SerializedName("oauths")
    val oauths: List<OauthInfo> = arrayListOf()
)
