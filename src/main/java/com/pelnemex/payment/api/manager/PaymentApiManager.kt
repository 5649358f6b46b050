/*
 * Holds one shared instance of each remote API client. setToken passes the auth token to the
 * transactions, transactions-query and providers clients but not to productsApi, and returns the
 * manager for chaining.
 */
package com.pelnemex.payment.api.manager

import com.pelnemex.payment.api.remote.ProductsApi
import com.pelnemex.payment.api.remote.ProvidersApi
import com.pelnemex.payment.api.remote.TransactionsApi
import com.pelnemex.payment.api.remote.TransactionsQueryApi

object PaymentApiManager {

    val productsApi = ProductsApi()

    val transactionsApi = TransactionsApi()

    val transactionsQueryApi = TransactionsQueryApi()

    val providersApi = ProvidersApi()

    /**
     * 设置认证Token
     */
    fun setToken(token: String): PaymentApiManager {
        transactionsApi.setToken(token)
        transactionsQueryApi.setToken(token)
        providersApi.setToken(token)

        return this
    }
}
