package com.pelnemex.payment.bean

import java.io.Serializable

/**
 * 上传失败、待补偿的 Google Play 订单，序列化保存在本地。
 * A Google Play order whose upload failed, cached on disk for a later retry.
 */
data class UploadOrderData(
    val apiToken: String?,
    val userId: String?,
    val purchaseToken: String?,
    val orderId: String?,
    val orderJson: String?
) : Serializable
