package com.dratalor.commondata.bean

import com.google.gson.annotations.SerializedName

/**
 * 您所绑定的第三方账号信息
 */
data class BindingInfo(
    @SerializedName("nickname")
    val nickname: String? = null,
    @SerializedName("telephone")
    val telephone: String? = null,
    @SerializedName("email")
    val email: String? = null,
    @SerializedName("oauths")
    val oauths: List<OauthInfo> = arrayListOf()
)
