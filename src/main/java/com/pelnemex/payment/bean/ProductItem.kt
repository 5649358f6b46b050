package com.pelnemex.payment.bean

import java.io.Serializable

/**
 * 缓存中的一件商品（服务端 goods 项）。
 * One cached product, as the server's goods item sends it.
 */
data class ProductItem(
    val goods_id: String? = "",
    val price: String? = "",
    val currency: String? = ""
) : Serializable
