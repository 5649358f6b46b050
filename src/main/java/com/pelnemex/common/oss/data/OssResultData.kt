package com.pelnemex.common.oss.data

import com.google.gson.annotations.SerializedName

/**
 * 单次oss 数据返回的总数据
 */

data class OssResultData(
    @SerializedName("data")
    val `data`: ResultData,
    @SerializedName("message")
    val message: String,
    @SerializedName("status")
    val status: Int
)
