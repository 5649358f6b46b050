/*
 * Runs Google Play Billing purchases for the payment module and reports each outcome to the
 * listener held by PayCallback. Callers store the purchase context (token, product, user,
 * subscription flag, extra params) through initPayParams and the setters before buying, and
 * because this object is the client's PurchasesUpdatedListener, results come back through
 * onPurchasesUpdated. For a successful purchase that is not an upgrade, each Purchase is run
 * through clientDoAction on a ready BillingClient. Subscriptions are acknowledged and then
 * uploaded, while other purchases are uploaded first and consumed only after the server accepts
 * them. Uploads run on a single-thread pool with retries, and all state sits in this singleton's
 * fields, so every callback reads the most recently stored parameters.
 */
package com.pelnemex.payment.api.manager

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode.ERROR
import com.android.billingclient.api.BillingClient.BillingResponseCode.OK
import com.android.billingclient.api.BillingClient.BillingResponseCode.USER_CANCELED
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.callback.PayRecord
import com.pelnemex.payment.bean.UploadOrderData
import com.pelnemex.payment.util.ErrorInfoUtil
import com.pelnemex.payment.util.GooglePayUtil
import com.google.gson.Gson
import com.zhy.http.okhttp.api.WXNetworkException

object GoogleClientManager : PurchasesUpdatedListener {

    private const val TAG = "GooglePayManager"

    /**
     * Must be set by init before getClient or onUploadPaymentFail runs; otherwise reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var appContext: Context

    /**
     * Cached client built lazily by getClient; disconnectGooglePlay and a failed startConnection
     * clear it, so the next getClient builds a fresh one.
     */
    private var billingClient: BillingClient? = null

    /**
     * Chooses acknowledge-then-upload versus upload-then-consume in onPurchasesUpdated, and
     * decides whether an upload success alone reports success to the listener.
     */
    private var isSubscription: Boolean = false

    private var productDetails: ProductDetails? = null
    private var productId: String? = null
    private var userId: String? = null
    private var identityToken: String? = null
    private var customParams: Map<String, String>? = null
    private var adjustParams: Map<String, String>? = null
    /**
     * When non-null while isSubscription is true, a successful purchase counts as an upgrade or
     * downgrade, and nothing is acknowledged or uploaded from here.
     */
    private var lastSubsPurchase: Purchase? = null
    /**
     * Only read through getNextPayCanUpgrade; any OK purchase result sets it back to true.
     */
    private var nextPayCanUpgrade: Boolean = true

    fun init(context: Context) {
        Log.d(TAG, "setContext")
        // Keeps the application context so this long-lived singleton does not hold on to the
        // caller's Activity.
        appContext = context.applicationContext
    }

    /**
     * Replaces all six values together; userId stays stored for the failure report and decides
     * whether an unuploaded order gets saved.
     */
    fun initPayParams(token: String, productId: String?, userId: String?, isSubscription: Boolean, customParams: Map<String, String>?, adjustParams: Map<String, String>?) {
        this.productId = productId
        this.userId = userId
        this.identityToken = token
        this.isSubscription = isSubscription
        this.customParams = customParams
        this.adjustParams = adjustParams
    }

    fun setSubscription(isSubscription: Boolean){
        this.isSubscription= isSubscription
    }

    fun isSubscription(): Boolean {
        return this.isSubscription
    }

    fun setProductId(productId: String?){
        this.productId = productId
    }

    fun getProductId(): String?{
        return this.productId
    }

    fun setProductDetails(productDetails: ProductDetails?){
        this.productDetails = productDetails
    }

    fun getProductDetails(): ProductDetails? {
        return this.productDetails
    }

    fun setLastSubsPurchase(purchase: Purchase?){
        this.lastSubsPurchase = purchase
    }

    fun getLastSubsPurchase(): Purchase? {
        return this.lastSubsPurchase
    }

    /**
     * Example: isSubscription true and a stored lastSubsPurchase gives true; either one missing
     * gives false.
     */
    fun isUpgradeOrDowngradeSubscription(): Boolean{
        return this.isSubscription && this.lastSubsPurchase != null
    }

    fun setNextPayCanUpgrade(nextPayCanUpgrade: Boolean){
        this.nextPayCanUpgrade = nextPayCanUpgrade
    }

    fun getNextPayCanUpgrade(): Boolean{
        return this.nextPayCanUpgrade
    }

    private fun getContext(): Context {
        return this.appContext
    }

    fun setIdentityToken(identityToken: String?){
        this.identityToken = identityToken
    }

    fun getIdentityToken(): String? {
        return identityToken
    }

    /**
     * @param purchasesResult 订单回调
     */
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchasesResult: MutableList<Purchase>?,
    ) {
        Logger.e(
            TAG,
            "购买回调" + ", purchaseList: ${purchasesResult}，" + " billingResult: " + billingResult
        )

        // Read once per callback; when it is null, outcomes are only logged, though acknowledge
        // and upload still go ahead.
        val listener = PayCallback.getInstance().googlePayListener

        when (billingResult.responseCode) {
            OK -> {
                Logger.e(TAG, "购买成功，message: ${billingResult.debugMessage}")
                nextPayCanUpgrade = true
                purchasesResult?.forEach {
                    Log.d(TAG,"onPurchasesUpdated purchase:${it.originalJson}")
                }
                // Success here is reported with the token of the stored earlier subscription, not
                // with anything from purchasesResult.
                if (isUpgradeOrDowngradeSubscription()) {
                    Logger.e(
                        TAG,
                        "升降级成功。purchaseToke: ${lastSubsPurchase!!.purchaseToken}"
                    )
                    PayRecord.onPaySuccessRecord()
                    listener?.onSuccess("Upgrade/Downgrade success. purchaseToke: ${lastSubsPurchase!!.purchaseToken}")
                } else if (purchasesResult.isNullOrEmpty()) {
                    Logger.e(TAG, "Purchase list is empty.")
                    PayRecord.onPaySuccessRecord()
                    listener?.onSuccess("Purchase list is empty")
                } else {
                    // Acknowledge or Consume purchase and upload to server.
                    Logger.i(TAG, "Purchase list size: ${purchasesResult.size}")
                    for (purchase in purchasesResult) {
                        // Each purchase gets its own clientDoAction with 3 connection retries; if
                        // the connection fails, the error JSON is built from this purchase
                        // callback's billingResult, not from the connection failure.
                        clientDoAction(
                            3,
                            action = {
                                val details= getProductDetails()
                                Log.d(TAG, "上报前onPurchasesUpdated details:${details}")
                                if (isSubscription) {
                                    // isAutoUpload is true so the upload follows a successful
                                    // acknowledge; 5 acknowledge retries are allowed.
                                    acknowledgePurchasesAsync(
                                        it,
                                        details,
                                        purchase,
                                        true,
                                        5
                                    )
                                } else {
                                    processConsumePurchase(
                                        it,
                                        details,
                                        purchase
                                    )
                                }
                            },
                            failedBlock = {
                                listener?.onFail(
                                    "",
                                    ErrorInfoUtil.getErrorJson(
                                        "connect google play server failed! from buy success",
                                        billingResult
                                    )
                                )
                            })
                    }
                }
            }

            // A cancel is only forwarded; no stored state changes.
            USER_CANCELED -> {
                Logger.e(TAG, "用户取消购买")
                listener?.onCancel()
            }

            else -> {
                // Only an ERROR code with exactly this debug message, while an earlier
                // subscription is stored, blocks the next upgrade; other failures leave the flag
                // as it was.
                if (billingResult.responseCode == ERROR && billingResult.debugMessage=="Server error, please try again." && lastSubsPurchase != null){
                    nextPayCanUpgrade = false
                }
                val errorMessage =
                    ErrorInfoUtil.getErrorJson("sdk paying error.", billingResult)
                Logger.e(TAG, "Purchase update failed. $errorMessage nextPayCanUpgrade：$nextPayCanUpgrade")
                listener?.onFail("", errorMessage)
            }
        }
    }

    /**
     * Handles initialization of GooglePlay client.
     *
     * @param maxTime Retry count left when the connection fails
     * @param block block invoked with the connected GooglePlay client
     * @param failedBlock block of error
     */
    @Suppress("SameParameterValue")
    internal fun connectGooglePlay(
        maxTime: Int,
        block: (BillingClient) -> Unit,
        failedBlock: (error: BillingResult) -> Unit,
    ) {
        // Reuses the cached client when there is one, so retries reconnect the same instance.
        val client = getClient()
        try {
            client.startConnection(object : BillingClientStateListener {
                override fun onBillingServiceDisconnected() {
                    // Reconnect right away with one retry fewer.
                    Log.d(TAG, "onBillingServiceDisconnected")
                    // Calls itself again with one retry fewer, without checking maxTime first.
                    connectGooglePlay(maxTime - 1, block, failedBlock)
                }

                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    val responseCode = billingResult.responseCode
                    if (responseCode == OK) {
                        // The BillingClient is ready.
                        block(client)
                    } else {
                        // Example: maxTime 3 allows setup attempts at 3, 2, 1 and 0, so
                        // failedBlock gets the fourth failing result.
                        if (maxTime <= 0) {
                            failedBlock(billingResult)
                        } else {
                            // retry
                            connectGooglePlay(maxTime - 1, block, failedBlock)
                        }
                    }
                }
            })
        } catch (e: Exception) {
            // Neither block is called here; clearing the cache makes the next getClient build a
            // new client.
            e.printStackTrace()
            billingClient = null
        }
    }

    /**
     * Runs [action] with a ready client, connecting to GooglePlay first if needed.
     *
     * @param maxTime Retry times of the connection.
     * @param action Action run with the ready client
     * @param failedBlock Invoked when the client could not be connected.
     */
    fun clientDoAction(
        maxTime: Int,
        action: (BillingClient) -> Unit,
        failedBlock: (billingResult: BillingResult) -> Unit,
    ) {
        val client = getClient()
        // A ready client runs the action at once, on the calling thread.
        if (client.isReady) {
            action(client)
        } else {
            // A client that is not ready is discarded first, so connectGooglePlay builds and
            // connects a fresh one through getClient.
            disconnectGooglePlay()
            connectGooglePlay(maxTime, { billingClient -> action(billingClient) }, failedBlock)
        }
    }

    /**
     * disconnect client from GooglePlay
     */
    private fun disconnectGooglePlay() {
        if (billingClient == null) {
            return
        } else {
            // endConnection is only called on a ready client; either way the cached reference is
            // dropped.
            if (billingClient!!.isReady) {
                //Google play service connected
                billingClient!!.endConnection()
                billingClient = null
            } else {
                billingClient = null
            }
        }
    }

    /**
     * @return instance of [BillingClient]
     */
    private fun getClient(): BillingClient {
        // The builder registers this object for purchase updates and enables pending purchases; it
        // is only built when no client is cached.
        val client: BillingClient = billingClient ?: BillingClient.newBuilder(getContext())
            .setListener(this)
            .enablePendingPurchases()
            .build()
        billingClient = client
        return client
    }

    internal fun processConsumePurchase(
        client: BillingClient,
        details: ProductDetails?,
        purchase: Purchase,
    ) {
        // Consuming waits for the server upload; if the upload never succeeds, this purchase is
        // never consumed here.
        uploadPaymentInfoAsync(
            details,
            purchase,
            object : UploadOrderToServerListener {
                override fun onUploadSuccess(result: String) {
                    // The uploaded JSON is passed on so it becomes the onSuccess payload once the
                    // consume succeeds.
                    consumePurchaseAsync(client, purchase, result, 5)
                }
            })
    }

    /**
     * Consume purchase.
     *
     * @param client BillingClient
     * @param purchase Purchase for order
     * @param result   Payment json that was uploaded to the server
     * @param retryTime Retry count when consume failed
     */
    internal fun consumePurchaseAsync(
        client: BillingClient,
        purchase: Purchase,
        result: String,
        retryTime: Int,
    ) {
        Logger.i(TAG, "Consume purchase...")
        val parameters = ConsumeParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)
            .build()
        client.consumeAsync(parameters) { billingResult, _ ->
            if (billingResult.responseCode == OK) {
                Logger.i(TAG, "Consume purchase success.")
                val listener = PayCallback.getInstance().googlePayListener
                // Success is recorded only when a listener exists at consume time.
                if (listener != null) {
                    PayRecord.onPaySuccessRecord()
                    listener.onSuccess(result)
                }
            } else {
                Logger.i(
                    TAG,
                    "Consume purchase failed. code=${billingResult.responseCode}, msg=${billingResult.debugMessage}" +
                            ", retryTime=$retryTime",
                )
                // Example: starting at 5 gives up to 6 consume attempts; after the last failure
                // nothing is reported to the listener.
                if (retryTime > 0) {
                    consumePurchaseAsync(client, purchase, result, retryTime - 1)
                }
            }
        }
    }

    /**
     * Acknowledge purchase.
     *
     * @param client BillingClient
     * @param purchase Purchase for order
     * @param isAutoUpload If auto upload to the server when the purchase is acknowledged，only when the purchase is subscription
     * @param retryTime Retry count when acknowledge failed
     */
    internal fun acknowledgePurchasesAsync(
        client: BillingClient,
        details:ProductDetails?,
        purchase: Purchase,
        isAutoUpload: Boolean,
        retryTime: Int
    ) {
        Logger.i(TAG, "Acknowledge purchase...")
        val acknowledgePurchaseParams =
            AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        client.acknowledgePurchase(
            acknowledgePurchaseParams
        ) { billingResult ->
            val responseCode = billingResult.responseCode
            if (responseCode == OK) {
                Logger.i(TAG, "Acknowledge purchase success.")
                // The upload gets no listener, so for subscriptions success reaches the caller
                // only through the isSubscription branch of uploadPaymentInfo.
                if (isAutoUpload) {
                    uploadPaymentInfoAsync(details, purchase, null)
                }
            } else {
                Logger.i(
                    TAG,
                    "Acknowledge purchase failed. code: $responseCode, retryTime: $retryTime",
                )
                // Same counting as consume: 5 allows 6 attempts, and a final failure is only
                // logged.
                if (retryTime > 0) {
                    acknowledgePurchasesAsync(
                        client,
                        details,
                        purchase,
                        isAutoUpload,
                        retryTime - 1
                    )
                }
            }
        }
    }

    private fun uploadPaymentInfoAsync(
        productDetails: ProductDetails?,
        purchase: Purchase,
        listener: UploadOrderToServerListener?
    ) {
        // The pool is keyed by TAG, so uploads run one after another off the calling thread and
        // the blocking network call never runs on the billing callback.
        ThreadManager.getSinglePool(TAG).execute {
            uploadPaymentInfo(productDetails, purchase, 5, listener)
        }
    }

    private fun uploadPaymentInfo(productDetails: ProductDetails?, purchase: Purchase, uploadRetryTimes: Int, listener: UploadOrderToServerListener?): Boolean {
        Log.d(TAG, "上报 uploadPaymentInfo details:$productDetails")
        // customParams and adjustParams are read at upload time, so the values stored most
        // recently are the ones sent.
        val result =
            GooglePayUtil.convertToJson(productDetails, purchase, customParams, adjustParams)

        // If either validity check fails, nothing is uploaded, no listener is called, and no order
        // is saved.
        if (!GooglePayUtil.checkPurchaseValidity(identityToken,result)||!GooglePayUtil.checkPurchaseValidity(productDetails,purchase)){
            return true
        }
        var errorInfo: String? = null
        var httpErrorCode = 0
        val googlePayListener = PayCallback.getInstance().googlePayListener

        try {
            // Blocking call; a false result is handled like an exception and leads to a retry.
            val success = PaymentApiManager.providersApi.postGooglePayOrder(result)
            if (success) {
                Logger.i(TAG, "Upload payment info success.")
                // For subscriptions the upload is the success signal; for consumables success
                // comes later from consumePurchaseAsync through onUploadSuccess.
                if(googlePayListener != null && isSubscription) {
                    PayRecord.onPaySuccessRecord()
                    googlePayListener.onSuccess("")
                }
                listener?.onUploadSuccess(result)
                return true
            }
        }catch (e : Exception){
            // Only WXNetworkException supplies an HTTP status and message; other exceptions leave
            // 0 and null.
            if (e is WXNetworkException) {
                httpErrorCode = e.status
                errorInfo = e.errorMsg
            }
            Logger.e(e, "Upload payment exception.")
        }
        //retry
        if (uploadRetryTimes > 0) {
            // With the initial 5 this allows 6 attempts in total; only the deepest call reaches
            // onUploadPaymentFail, using that attempt's error values.
            uploadPaymentInfo(productDetails, purchase, uploadRetryTimes - 1, listener)
        } else if (googlePayListener != null) {
            onUploadPaymentFail(
                result,
                purchase,
                httpErrorCode,
                errorInfo,
                googlePayListener
            )
        }
        return false
    }

    private fun onUploadPaymentFail(
        jsonObject: String,
        purchase: Purchase,
        httpErrorCode: Int,
        errorInfo: String?,
        listener: PayCallback.IPayListener,
    ) {
        // The failure is reported inside the IP lookup callback, so it arrives asynchronously, and
        // ip may be null in the report.
        NetWorkUtil.getPublicIpAddress(getContext()) { ip: String? ->
            val jsonObjectip: Map<String, String?> = mapOf(
                "__userIp__" to ip,
                "__httpErrorCode__" to "" + httpErrorCode,
                "__httpErrorMsg__" to errorInfo,
                "__orderid__" to purchase.orderId,
                "__userid__" to userId,
                "__version__" to DeviceUtil.getVersionName(appContext),
                "__deviceModel__" to Build.MODEL,
                "error" to "transaction upload error.",
                "code" to httpErrorCode.toString(),
                "message" to errorInfo
            )
            // The error map carries both the internal double-underscore keys and plain error, code
            // and message entries, and it is sent to onFail as JSON.
            val jsonObjects = Gson().toJson(jsonObjectip)
            Logger.d("GooglePayManager onPaymentUploadFail jsonObject: $jsonObject, errorJson: $jsonObjects")
            listener.onFail("", jsonObjects)

            // Saving the order needs a non-empty userId; it is stored with the identity token,
            // purchase token, order id and the JSON that failed to upload.
            if (!TextUtils.isEmpty(userId)) {
                val uploadOrderData = UploadOrderData(
                    identityToken,
                    userId,
                    purchase.purchaseToken,
                    purchase.orderId,
                    jsonObject
                )
                GooglePayOrderManager.getInstance(appContext).saveUnUploadOrder(uploadOrderData)
            }
        }
    }

    /**
     * Used by processConsumePurchase to run the consume step only after the server accepts the
     * upload.
     */
    interface UploadOrderToServerListener {
        fun onUploadSuccess(jsonObject: String)
    }
}
