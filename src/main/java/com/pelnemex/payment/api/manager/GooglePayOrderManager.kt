/*
 * Keeps Google Play in-app purchases whose order upload did not complete in a list mirrored to a
 * local cache file, and sends them to the server again. The check entry points set an API token
 * and, when a cached order matches the user id or consumption is forced, connect a BillingClient
 * through GoogleClientManager and query unconsumed purchases. Each purchased, unacknowledged
 * purchase has its product details fetched and is then uploaded on a single-thread pool. On
 * success, consumption is posted to the main thread, and once it succeeds the matching cached
 * order is dropped and the file rewritten.
 */
package com.pelnemex.payment.api.manager

import android.annotation.SuppressLint
import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.storage.SerializeUtil
import com.pelnemex.payment.bean.UploadOrderData
import com.pelnemex.payment.util.GooglePayUtil
import com.zhy.http.okhttp.api.WXNetworkException

/**
 * Google Pay 订单补偿管理：
 * 一、未上传成功的订单结构体缓存到本地文件，autoCheckUnUploadGooglePayOrder() 使用缓存中的 apiToken 检查待补偿的订单
 *
 * 二、checkUnUploadGooglePayOrder 根据本地缓存是否包含该用户的订单（或是否强制消费）确定是否启动 billingClient
 *
 * 三、uploadOrder 验证购买有效且上传订单成功后，再消费商品、执行回调并移除本地缓存订单
 */
class GooglePayOrderManager private constructor(val context: Context) : PurchasesUpdatedListener{

  /**
   * Success is reported only after the purchase is consumed, not merely after it is uploaded.
   */
  interface GooglePayUploadListener {
    fun onUploadSuccess()
    fun onUploadFail(msg: String)
  }

  companion object  {
    private const val TAG = "GooglePayOrderManager"
    private const val CACHED_GOOGLE_PAY_ORDER = "google_pay_order.cache"

    /**
     * The instance holds a Context for the process lifetime, and the lint suppression covers that
     * static reference.
     */
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var instance: GooglePayOrderManager? = null

    /**
     * Double-checked locking on the volatile field builds only one instance, so the Context from
     * the first call is kept and later arguments are ignored.
     */
    @JvmStatic
    fun getInstance(applicationContext: Context): GooglePayOrderManager {
      if (instance == null) {
        synchronized(this) {
          if (instance == null) {
            instance = GooglePayOrderManager(applicationContext)
          }
        }
      }
      return instance!!
    }
  }

  /**
   * In-memory copy of the cache file; every change is followed by rewriting the whole list with
   * SerializeUtil.saveList.
   */
  private val orderList = mutableListOf<UploadOrderData>()
  private var uploadListener: GooglePayUploadListener? = null
  /**
   * Passed to the validity check in uploadOrder and overwritten by each check call, so the latest
   * caller's token applies to every upload of that pass.
   */
  private var apiToken: String? = ""

  /**
   * Runs once, when the singleton is created, so the cache file is read only at that point; a
   * missing or empty cache leaves the list empty.
   */
  init {
    // 从本地缓存中获取待补偿的订单结构体
    val cacheData = SerializeUtil.readList(context, CACHED_GOOGLE_PAY_ORDER) as MutableList<UploadOrderData>?
    if (!cacheData.isNullOrEmpty()) orderList.addAll(cacheData as Collection<UploadOrderData>)
  }

  /**
   * 检查是否存在未上传的 Google Pay 订单，有则启动 BillingClient
   */
  fun checkUnUploadGooglePayOrder(apiToken: String, progressId: String?, isConsume: Boolean = false, maxTime: Int = 3) {
    this.apiToken = apiToken

    // 本地存在该用户待补偿的订单缓存结构体，或要求消费时才启动 BillingClient
    if (hasUnUploadOrder(progressId) || isConsume) {
      // With isConsume true the query runs even when nothing is cached for this user, so purchases
      // Play still reports as unconsumed are processed.
      launchBillingClient(maxTime)
    } else {
      Logger.d(TAG, "No upload Google pay order.")
    }
  }

  /**
   * 消费商品，失败时最多重试 maxTime 次
   */
  private fun consumePurchaseAsync(billingClient: BillingClient, purchase: Purchase, maxTime: Int) {
    Logger.i(TAG, "Start consume purchase: $purchase")
    val params = ConsumeParams.newBuilder()
      .setPurchaseToken(purchase.purchaseToken)
      .build()
    billingClient.consumeAsync(params) { billingResult, _ ->
      when (billingResult.responseCode) {
        BillingClient.BillingResponseCode.OK -> {
          // The listener hears success before the cached order is removed and the file rewritten.
          uploadListener?.onUploadSuccess()
          Logger.i(TAG, "Consume purchase success.")
          // 移除本地已上传的缓存订单数据
          removeLocalOrderData(purchase)
        }
        else -> {
          // maxTime counts retries, not attempts: starting at 3 gives up to four consume calls
          // before the failure callback.
          if (maxTime > 0) {
            consumePurchaseAsync(billingClient, purchase, maxTime - 1)
          } else {
            Logger.i(TAG, "consumePurchaseAsync error: $billingResult")
            uploadListener?.onUploadFail("Consume purchase error: $billingResult")
          }
        }
      }
    }
  }

  /**
   * Returns true only when a non-empty progressId equals some cached order's userId; a null or
   * empty id always gives false.
   */
  private fun hasUnUploadOrder(progressId: String?): Boolean {
    if (orderList.isEmpty()) return false
    if (progressId.isNullOrEmpty()) return false
    orderList.forEach {
      if (it.userId == progressId) return true
    }
    return false
  }

  /**
   * 通过 GoogleClientManager 启动 BillingClient 并查询未消耗的商品
   */
  private fun launchBillingClient(maxTime: Int) {
    // maxTime is handed on to GoogleClientManager, and the second callback does nothing.
    GoogleClientManager.clientDoAction(maxTime, {
      queryUnConsumedPurchase(it)
    }, {
    })
  }

  private fun closeBillingClient() {
  }

  /**
   * Every product id of the purchase is queried as INAPP, but only the first returned
   * ProductDetails is uploaded; an empty result or an error is only logged, leaving the purchase
   * for a later pass.
   */
  private fun queryProductDetails(billingClient: BillingClient, purchase: Purchase) {
    val productList = mutableListOf<QueryProductDetailsParams.Product>()
    purchase.products.forEach {
      val product = QueryProductDetailsParams.Product.newBuilder()
        .setProductId(it)
        .setProductType(BillingClient.ProductType.INAPP)
        .build()
      productList.add(product)
    }
    val params = QueryProductDetailsParams.newBuilder()
      .setProductList(productList)
      .build()

    billingClient.queryProductDetailsAsync(params) { billingResult, productDetailsList ->
      when (billingResult.responseCode) {
        BillingClient.BillingResponseCode.OK -> {
          if (productDetailsList.isNullOrEmpty()) {
            Logger.i(TAG, "Product Detail list is empty.")
          } else {
            startUploadOrder(billingClient, purchase, productDetailsList[0])
          }
        }
        else -> {
          Logger.i(TAG, "queryProductDetails error: $billingResult")
        }
      }
    }
  }

  /**
   * 查询未消耗的 in-app 商品结构体
   */
  private fun queryUnConsumedPurchase(billingClient: BillingClient) {
    val queryParams = QueryPurchasesParams.newBuilder()
      .setProductType(BillingClient.ProductType.INAPP)
      .build()
    billingClient.queryPurchasesAsync(queryParams) {
      billingResult, purchaseList ->
      when(billingResult.responseCode) {
        BillingClient.BillingResponseCode.OK -> {
          if (purchaseList.isNullOrEmpty()) {
            Logger.i(TAG, "UnConsumed purchase list is empty, end connect billingClient.")
            // 代表 in-app product 无待消耗的商品结构体，清空本地缓存的订单数据
            if (!orderList.isNullOrEmpty()) {
              orderList.clear()
              // 覆盖保存最新商品结构体
              val isSaved = SerializeUtil.saveList(context, orderList, CACHED_GOOGLE_PAY_ORDER)
              Logger.i(TAG, "Save order: ${if (isSaved) "success" else "fail"}, orderList size: ${orderList.size}")
            }
          } else {
            // 进行订单补偿机制
            purchaseList.forEach {
              // 商品已购买且未被确认
              if (it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged) {
                queryProductDetails(billingClient, it)
              }
            }
          }
        }
        else -> {
          Logger.i(TAG, "queryUnConsumedPurchase error: billingResult = $billingResult, purchaseList = $purchaseList")
        }
      }
    }
  }

  /**
   * Matches by purchaseToken; if several match, the last one found is passed to remove, so at most
   * one entry goes per call. With no match the file is left untouched.
   */
  private fun removeLocalOrderData(purchase: Purchase) {
    if (orderList.isNullOrEmpty()) return

    var uploadOrderData: UploadOrderData? = null
    orderList.forEach {
      if (it.purchaseToken == purchase.purchaseToken) {
        uploadOrderData = it
      }
    }
    if (uploadOrderData != null) {
      orderList.remove(uploadOrderData)
      // 覆盖保存最新商品结构体
      val isSaved = SerializeUtil.saveList(context, orderList, CACHED_GOOGLE_PAY_ORDER)
      Logger.i(TAG, "Remove saved order: ${if (isSaved) "success" else "fail"}, orderList size: ${orderList.size}")
    }
  }

  /**
   * Moves the synchronous postGooglePayOrder call off the billing callback onto the single-thread
   * pool, allowing three retries.
   */
  private fun startUploadOrder(billingClient: BillingClient, purchase: Purchase, productDetail: ProductDetails) {
    ThreadManager.getSinglePool().execute {
      uploadOrder(billingClient, purchase, productDetail, 3)
    }
  }

  /**
   * Synchronized on the instance, so uploads run one at a time; the recursive retry re-enters the
   * same monitor.
   */
  @Synchronized
  private fun uploadOrder(billingClient: BillingClient, purchase: Purchase, productDetail: ProductDetails, maxTime: Int) {
    Logger.i(TAG, "Upload payment info..., maxTime: $maxTime")
    val jsonData = GooglePayUtil.convertToJson(productDetail, purchase, null, null)
    // 验证是否为正版购买
    if (!GooglePayUtil.checkPurchaseValidity(apiToken, jsonData) || !GooglePayUtil.checkPurchaseValidity(productDetail, purchase)) {
      // A failed validity check ends the pass with no retry and no listener call, and the order
      // stays cached.
      return
    }
    var errorMsg = ""
    try {
      val success = PaymentApiManager.providersApi.postGooglePayOrder(jsonData)
      if (success) {
        Logger.i(TAG, "Upload payment info success.")
        // 上传成功后在主线程消费商品
        HandlerUtil.getMainHandler().post {
          // The cached order is removed only after consumption succeeds, so a purchase that was
          // uploaded but not consumed is found and uploaded again on a later pass.
          consumePurchaseAsync(billingClient, purchase, 3)
        }
        return
      }
    } catch (e: Exception) {
      // Only a WXNetworkException supplies text for the final failure message; other exceptions
      // add none.
      if (e is WXNetworkException) {
        errorMsg = e.errorMsg.toString()
      }
      Logger.e(e, "Upload payment exception.")
    }
    // A false result and an exception both lead to an immediate retry with no delay; starting from
    // 3, that is up to four uploads before onUploadFail.
    if (maxTime > 0) {
      uploadOrder(billingClient, purchase, productDetail,maxTime - 1)
    } else {
      Logger.i(TAG, "Upload order failed.")
      uploadListener?.onUploadFail("Upload order error: $errorMsg")
    }
  }

  /**
   * 使用缓存中第一个订单的 apiToken 检查待补偿的订单
   */
  fun autoCheckUnUploadGooglePayOrder() {
    // Uses the first cached order's apiToken for the whole pass and skips the per-user check of
    // checkUnUploadGooglePayOrder; a null or empty token skips the launch.
    if (orderList.isNotEmpty()) {
      val tempApiToken = orderList[0].apiToken
      if (!tempApiToken.isNullOrEmpty()) {
        apiToken = tempApiToken
        launchBillingClient(3)
      }
    }
  }

  override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
    Logger.e(TAG, "onPurchasesUpdated: $billingResult")
  }

  /**
   * Only one listener is kept, and a new registration replaces the previous one.
   */
  fun registerUploadListener(listener: GooglePayUploadListener) {
    this.uploadListener = listener
  }

  /**
   * 在后台线程保存待补偿订单到本地缓存，列表中已存在则忽略
   */
  fun saveUnUploadOrder(orderData: UploadOrderData) {
    // The contains check, the add and the save all run on the single-thread pool; an order equal
    // to one already in the list is ignored, otherwise the whole list is rewritten.
    ThreadManager.getSinglePool().execute {
      if (!orderList.contains(orderData)) {
        orderList.add(orderData)
        val isSaved = SerializeUtil.saveList(context, orderList, CACHED_GOOGLE_PAY_ORDER)
        Logger.i(TAG, "Save unUpload order: ${if (isSaved) "success" else "fail"}, order data: $orderData")
      }
    }
  }
}
