/*
 * Writes Google Play prices onto a caller's list of GoodsData, in place. updateProductPrice splits
 * the list by subscription flag and runs one product-details query per group. Each query's results
 * are matched back to the goods by product id. The price amount, formatted text and currency are
 * then copied onto the matching objects. Goods with no matching result keep their existing values.
 */
package com.pelnemex.payment.api.manager

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResult
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.queryProductDetails
import com.pelnemex.payment.bean.GoodsData

internal object GoogleProductHelper {

    /**
     * 查询在 Google Play 控制台配置的商品价格，并对已有的商品列表，根据查询结果进行对应赋值。
     * @param lastSubscription 上一次订阅商品信息
     * @param list 商品列表
     */
    suspend fun updateProductPrice(
        client: BillingClient,
        list: List<GoodsData>?,
        lastSubscription: String,
    ) {
        if (list == null) return
        // groupBy yields at most two groups (subscription and one-time), so at most two queries
        // run and each carries products of a single type.
        val groupList = list.groupBy { it.isSubscription }
        groupList.forEach {
            queryProductGooglePlayPrice(client, it.value, lastSubscription)
        }
    }

    /**
     * 查询订阅商品信息列表中第一项优惠模版的价格。
     * @param list 商品信息列表
     * @return 列表中第一项优惠模版的第一阶段定价信息 [ProductDetails.PricingPhase] 的数值、格式化文本、币种代码等数据。
     */
    private fun findSubscriptionPrice(list: List<ProductDetails.SubscriptionOfferDetails>?): Triple<Double, String?, String?>? {
        // Null or empty offer lists give null, which makes the caller leave that good unchanged.
        if (list.isNullOrEmpty()) return null

        // 取list中第一个有优惠模版id的一项。如果取不到，则取列表的第一项，以防抛出IndexOutOfBoundsException
        val optionDetails =
            if (list.size > 1) list.firstOrNull { !it.offerId.isNullOrEmpty() }
                ?: list.firstOrNull()
            else list.firstOrNull()

        // 价格信息列表，规则与上面一致
        val phase = optionDetails?.pricingPhases?.pricingPhaseList?.firstOrNull()

        // Micros are divided by 1,000,000, e.g. 4990000 becomes 4.99. A missing phase gives 0.0
        // with null text and currency.
        return Triple(
            (phase?.priceAmountMicros ?: 0) / 1000000.0,
            phase?.formattedPrice,
            phase?.priceCurrencyCode
        )
    }

    /**
     * 零售商处查询价格
     * @param lastSubscription 上一次订阅商品信息
     * @param list 商品信息列表
     */
    private suspend fun queryProductGooglePlayPrice(
        client: BillingClient,
        list: List<GoodsData>?,
        lastSubscription: String?
    ) {
        if (list.isNullOrEmpty()) return
        val params = QueryProductDetailsParams.newBuilder().setProductList(
            list.map {
                // A null goodsId is sent as an empty product id. That good can never match a
                // returned product, so it stays unchanged.
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(it.goodsId ?: "")
                    .setProductType(if (it.isSubscription) BillingClient.ProductType.SUBS else BillingClient.ProductType.INAPP)
                    .build()
            }
        ).build()
        // Suspends until Google Play returns details for every product in the params.
        val queryProductDetailsResult: ProductDetailsResult = client.queryProductDetails(
            params
        )
        val productDetailsList = queryProductDetailsResult.productDetailsList
        val billingResult = queryProductDetailsResult.billingResult

        // Each good takes the first returned product with an equal id. Goods absent from the
        // results, or a null result list, leave the goods as they were.
        list.forEach { goodData ->
            productDetailsList
                ?.firstOrNull { it.productId == goodData.goodsId }
                ?.let {

                    val triple = if (it.productType == BillingClient.ProductType.SUBS) {
                        // 订阅商品

                        findSubscriptionPrice(it.subscriptionOfferDetails)
                    } else {
                        // 一次性商品

                        Triple(
                            (it.oneTimePurchaseOfferDetails?.priceAmountMicros ?: 0) / 1000000.0,
                            it.oneTimePurchaseOfferDetails?.formattedPrice,
                            it.oneTimePurchaseOfferDetails?.priceCurrencyCode
                        )
                    }

                    // Amount and the update flag are set whenever a triple exists, even at 0.0.
                    // Text and currency are overwritten only when non-null.
                    triple?.let {
                        goodData.priceAmount = triple.first
                        goodData.isPriceUpdateByGoogle = true
                        triple.second?.let { str -> goodData.priceText = str }
                        triple.third?.let { str -> goodData.currency = str }
                    }
                }
        }
    }
}
