/*
 * Gson-mapped batch reply carrying an action code, a total count and the operation records
 * themselves.
 */
package com.melvovan.lightpdf.clouddoc.websocket.bean

import com.google.gson.annotations.SerializedName

data class LightPDFProtocolListBean(
    @SerializedName("action")
    val action: Int,
    @SerializedName("total")
    val total: Int,
    @SerializedName("items")
    val items: List<LightPDFProtocolBean>
)
