/*
 * Runs one Google Play purchase from start to launch of the billing screen, reporting failures to
 * the shared Google pay listener in PayCallback. startPay stores the order parameters in
 * GoogleClientManager and then connects. On a successful connection, a subscription first looks up
 * the user's latest acknowledged subscription purchase and then loads product details; a one-time
 * product loads details directly. startLaunchBillFlow checks feature support, builds the flow
 * parameters from the stored token, profile and optional replacement data, and opens the Play
 * purchase sheet. Failures along the way log an error JSON, may show a toast and call onFail.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.pm.PackageInfo
import android.util.Log

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.R
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.GoogleClientManager
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.util.ErrorInfoUtil
import com.pelnemex.payment.util.GooglePayUtil

/**
 * Google play 支付逻辑
 */
class GooglePayLogic(private val activity: Activity) {
    companion object {
        private const val TAG = "GooglePayLogic"
    }

    private fun connectToGooglePlay() {
        // The first lambda runs with a connected client and the second receives the failing
        // BillingResult. Product id and subscription flag are read back from GoogleClientManager,
        // so initPayParams must already have run.
        GoogleClientManager.clientDoAction(3, { billingClient ->
            Logger.e(TAG, "Connect Google Play success.")
            val productId = GoogleClientManager.getProductId()
            if (GoogleClientManager.isSubscription()) {
                querySubsPurchases(billingClient, productId)
            } else {
                queryProductDetails(billingClient, productId, BillingClient.ProductType.INAPP)
            }
            // The Play Services version is logged after both success and failure, as a diagnostic
            // only.
            printGooglePlayServicesInfo()
        }, { billingResult ->
            val errorJson = ErrorInfoUtil.getErrorJson("Connect google failed.", billingResult)
            Logger.e(TAG, "Google play connection failed. $errorJson")
            ToastUtil.showSafe(activity, R.string.payment_google_connect_fail)
            onCallFail(errorJson)

            printGooglePlayServicesInfo()
        })
    }

    private fun initBillClient() {
        connectToGooglePlay()
    }

    private fun onCallFail(msg: String) {
        // The first argument to onFail is always an empty string here; only the message varies.
        PayCallback.getInstance().googlePayListener?.onFail("", msg)
    }

    private fun printGooglePlayServicesInfo() {
        try {
            // getPackageInfo throws when the package is absent, which the empty catch swallows so
            // diagnostics never break a payment.
            val packageInfo: PackageInfo = activity.packageManager.getPackageInfo("com.google.android.gms", 0)
            val versionCode: Int = packageInfo.versionCode
            val versionName: String? = packageInfo.versionName
            Logger.i(TAG, "Google Play Services info: versionCode=$versionCode, versionName=$versionName")
        } catch (e: Exception) {
            // Google Play Services 未安装
        }
    }

    /**
     * Step 1: Query Products from Google Play
     */
    private fun queryProductDetails(
        billingClient: BillingClient,
        productId: String?,
        productType: String
    ) {
        Logger.i(TAG, "queryProductDetails, productId: $productId, productType: $productType")
        // A null productId returns after this log without calling onFail, so the listener gets no
        // result in that case.
        if (productId == null) return
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                listOf(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(productType)
                        .build()
                )
            )
            .build()
        billingClient.queryProductDetailsAsync(queryProductDetailsParams) { billingResult, productDetailsList ->
            // check billingResult
            if(BillingClient.BillingResponseCode.OK == billingResult.responseCode){
                if(productDetailsList.size > 0){
                    // Only the first returned ProductDetails is used, since exactly one product
                    // was requested.
                    val productDetails = productDetailsList[0]
                    try {
                        startLaunchBillFlow(billingClient, productDetails)
                    } catch (e: Exception) {
                        // Anything startLaunchBillFlow throws, including its unsupported-feature,
                        // missing-token and missing-old-purchase checks, is turned into an onFail
                        // call carrying the exception message.
                        val errMsg = e.message ?: "startLaunchBillFlow error!"
                        onCallFail(errMsg)
                    }
                }else{
                    val errorJson = ErrorInfoUtil.getErrorJson("The product list is empty.", billingResult)
                    Logger.i(TAG, "Query product details is empty.$errorJson")
                    ToastUtil.showSafe(activity, R.string.payment_google_sku_empty)
                    onCallFail(errorJson)
                }
            }else{
                val errorJson = ErrorInfoUtil.getErrorJson("Failed to obtain product information.", billingResult)
                Logger.e(TAG, "Query product details failed. $errorJson")
                ToastUtil.showSafe(activity, R.string.payment_google_sku_fail)
                onCallFail(errorJson)
            }
        }
    }

    /**
     * 查询订阅商品是否已经购买
     */
    private fun querySubsPurchases(billingClient: BillingClient, productId: String?) {
        Logger.i(TAG, "querySubsPurchases, productId: $productId")
        val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
        billingClient.queryPurchasesAsync(params) { billingResult, purchaseList ->
            if (BillingClient.BillingResponseCode.OK == billingResult.responseCode) {
                // The stored purchase is cleared first so one from an earlier payment cannot carry
                // over into this one.
                GoogleClientManager.setLastSubsPurchase(null)
                if (purchaseList.size > 0) {
                    var lastPurchaseTime = 0L
                    var lastPurchase: Purchase? = null
                    for (purchase in purchaseList) {
                        // Only purchases that are both PURCHASED and acknowledged count. For
                        // example, with an acknowledged purchase at time 100 and an unacknowledged
                        // one at time 200, the one at 100 is kept.
                        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED && purchase.isAcknowledged){
                            if (purchase.purchaseTime > lastPurchaseTime) {
                                lastPurchaseTime = purchase.purchaseTime
                                lastPurchase = purchase
                            }
                        }
                    }
                    // The latest purchase is stored only when GoogleClientManager allows the next
                    // payment to upgrade; otherwise it stays null.
                    if (lastPurchase != null && GoogleClientManager.getNextPayCanUpgrade()) {
                        Logger.i(TAG, "querySubsPurchases, lastSubsPurchase: $lastPurchase")
                        GoogleClientManager.setLastSubsPurchase(lastPurchase)
                    }
                }
            }
            // Product details are queried whether or not the purchase query succeeded, so a failed
            // lookup only leaves no old purchase stored.
            queryProductDetails(billingClient, productId, BillingClient.ProductType.SUBS)
        }
    }

    /**
     * Step 2: Launch the billing flow
     */
    private fun startLaunchBillFlow(billingClient: BillingClient, productDetails: ProductDetails) {
        Logger.i(TAG, "Start Billing flow. ProductId: ${productDetails.productId}")

        val subscriptionDetailsList = productDetails.subscriptionOfferDetails

        // check support
        val biFeature = if (GoogleClientManager.isUpgradeOrDowngradeSubscription()) {
            // An upgrade or downgrade needs SUBSCRIPTIONS_UPDATE support; a plain subscription
            // needs SUBSCRIPTIONS.
            BillingClient.FeatureType.SUBSCRIPTIONS_UPDATE
        } else {
            if (GoogleClientManager.isSubscription()) BillingClient.FeatureType.SUBSCRIPTIONS else "bbb"
        }
        val billingResult = billingClient.isFeatureSupported(biFeature)
        if (BillingClient.BillingResponseCode.OK != billingResult.responseCode) {
            throw Exception("startLaunchBillFlow not supported this subscription:$biFeature error!")
        }

        // The details are stored before the token check, so they are kept even if the launch is
        // then aborted.
        GoogleClientManager.setProductDetails(productDetails);
        val identityToken = GoogleClientManager.getIdentityToken()
        if (identityToken == null) throw Exception("startLaunchBillFlow identityToken is null")

        val productDetailsParamsBuilder = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails)
        if (subscriptionDetailsList != null && subscriptionDetailsList.isNotEmpty()) {
            // For a subscription, the offer token of the first offer is used. One-time products
            // carry no subscription offers, so no token is set for them.
            val offerToken = subscriptionDetailsList[0].offerToken
            productDetailsParamsBuilder.setOfferToken(offerToken)
        }
        val productDetailsParamsList = ArrayList<BillingFlowParams.ProductDetailsParams>()
        productDetailsParamsList.add(productDetailsParamsBuilder.build())

        val billingFlowParams = BillingFlowParams.newBuilder()
            .setIsOfferPersonalized(true)
            .setObfuscatedAccountId(identityToken)
            .setObfuscatedProfileId(GooglePayUtil.buildProfileJson())
            .setProductDetailsParamsList(productDetailsParamsList)

        if (GoogleClientManager.isUpgradeOrDowngradeSubscription()) {
            // Upgrading requires the purchase stored by querySubsPurchases; if the upgrade flag
            // was off there, this throws.
            val lastSubsPurchase = GoogleClientManager.getLastSubsPurchase() ?: throw Exception("startLaunchBillFlow lastSubsPurchase is null")
            Log.d(TAG, "startLaunchBillFlow lastSubsPurchase = $lastSubsPurchase")
            billingFlowParams.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                .setOldPurchaseToken(lastSubsPurchase.purchaseToken)
                .setSubscriptionReplacementMode(PaymentApplication.getInstance().getReplacementMode())
                .build())
        }

        // Launch the billing flow
        val billResult = billingClient.launchBillingFlow(activity, billingFlowParams.build())
        // The launch result is only logged. Neither branch calls onCallFail, so the purchase
        // outcome must be reported elsewhere.
        if (BillingClient.BillingResponseCode.OK == billResult.responseCode) {
            Logger.i(TAG, "Launch billing flow success.")
        } else {
            Logger.i(TAG, "Launch billing flow failed. code=${billResult.responseCode}, msg=${billResult.debugMessage}")
        }
    }

    /**
     * 启动支付
     */
    fun startPay(token: String,
                 productId: String?,
                 productName: String?,
                 isSubscription: Boolean,
                 extraParams: Map<String, String>?,
                 upgradeParams: Map<String, String>? = null) {
        // The order matters: the parameters and API token are set before onStart, and the
        // connection step later reads them back from the managers.
        GoogleClientManager.initPayParams(token, productId, productName, isSubscription, extraParams, upgradeParams);
        PaymentApiManager.setToken(token)
        PayCallback.getInstance().googlePayListener?.onStart()
        initBillClient()
    }
}
