/*
 * Gson-mapped record of a duration count and an expiry string.
 */
package com.pelnemex.vip.data

import com.google.gson.annotations.SerializedName

data class VipDeductData(
    @SerializedName("durations") val durations: Long,
    @SerializedName("expired_at") val expiredAt: String
)
