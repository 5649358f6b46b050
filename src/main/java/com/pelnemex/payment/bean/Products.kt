package com.pelnemex.payment.bean

import java.io.Serializable

/**
 * 按分类缓存的商品列表（personal / commercial / extend_1 / extend_2）。
 * Cached product lists by category.
 */
data class Products(
    val personal: List<ProductItem>? = null,
    val commercial: List<ProductItem>? = null,
    val extend_1: List<ProductItem>? = null,
    val extend_2: List<ProductItem>? = null
) : Serializable
