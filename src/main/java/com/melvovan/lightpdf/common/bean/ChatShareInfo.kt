/*
 * Holds the share identifier that Gson reads from the share_id key.
 */
package com.melvovan.lightpdf.common.bean

import com.google.gson.annotations.SerializedName

data class ChatShareInfo(
    @SerializedName("share_id")
    val shareId: String
)
