/*
 * Holds the product catalogue as a process-wide singleton. On first access it loads a serialized
 * ProductBean from the local cache, and asyncLoadProducts fetches fresh data from the products
 * API. Each result goes through processProducts, which runs the loader on the IO dispatcher and
 * then either publishes the bean directly or, on the Google Play channel, first fills in prices
 * through a billing client. Publishing copies each goods category into its backing list, sets
 * productBean and posts to productLiveData. The two flags set by asyncLoadProducts are read by all
 * later steps, including the cache load if it has not yet finished.
 */
package com.pelnemex.payment.api.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.android.billingclient.api.BillingClient
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.storage.SerializeUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.bean.ProductBean
import java.net.ConnectException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.plus
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

object ProductManager {

    private const val TAG = "ProductManager"

    private const val CACHE_NAME = "product.cache"

    /**
     * Last bean passed to onProducts; it stays null until the cache or the network yields one.
     */
    var productBean: ProductBean? = null
        private set

    /**
     * Flow collection (catch and onEach) runs on the main dispatcher of this scope, while the
     * loader blocks run on IO through flowOn.
     */
    private val scope = MainScope() + CoroutineName("ProductManager")


    /**
     * Backing lists for the read-only getters below. They are refilled in place, so a caller
     * holding a reference sees later updates.
     */
    private val personalList = arrayListOf<GoodsData>()
    private val commercialList = arrayListOf<GoodsData>()

    private val extend1List = arrayListOf<GoodsData>()
    private val extend2List = arrayListOf<GoodsData>()

    val personalProducts: List<GoodsData>
        get() = personalList

    val commercialProducts: List<GoodsData>
        get() = commercialList

    val extend1Products: List<GoodsData>
        get() = extend1List

    val extend2Products: List<GoodsData>
        get() = extend2List

    private val productLiveData = MutableLiveData<ProductBean>()
    internal val productErrorLiveData = MutableLiveData<Throwable>()

    private var isGooglePlayChannel = false
    /**
     * When true, load failures go to productErrorLiveData instead of publishing the unpriced data
     * as a fallback.
     */
    private var isNotifyProductLoadError = false

    init {
        val context = PaymentApplication.getContext()
        // Load the cached products first so that data is available before the network request returns
        processProducts("initProducts") {
            // A missing cache gives null, which emits nothing, so observers get no value until a
            // network load succeeds.
            SerializeUtil.readObject(context, CACHE_NAME) as ProductBean?
        }
    }

    fun observe(owner: LifecycleOwner, observer: Observer<ProductBean>) {
        productLiveData.observe(owner, observer)
    }

    fun observeForever(observer: Observer<ProductBean>) {
        productLiveData.observeForever(observer)
    }

    fun observeProductError(owner: LifecycleOwner, observer: Observer<Throwable>) {
        productErrorLiveData.observe(owner, observer)
    }

    fun removeObserver(observer: Observer<ProductBean>) {
        productLiveData.removeObserver(observer)
    }

    /**
     * A category that is null in the new bean keeps its previous list contents, while an empty
     * list clears it.
     */
    private fun onProducts(data: ProductBean) {
        productBean = data
        data.goods?.personal?.let {
            personalList.clear()
            personalList.addAll(it)
        }
        data.goods?.commercial?.let {
            commercialList.clear()
            commercialList.addAll(it)
        }
        data.goods?.extend1?.let {
            extend1List.clear()
            extend1List.addAll(it)
        }
        data.goods?.extend2?.let {
            extend2List.clear()
            extend2List.addAll(it)
        }
    }

    private fun processProducts(
        log: String,
        function: () -> ProductBean?
    ) {
        flow {
            val bean = function()
            if (bean != null) emit(bean)
        }.flowOn(Dispatchers.IO)
            .catch {
                Logger.e(TAG, "$log get products error: ${it.message}")
                if (isNotifyProductLoadError) {
                    productErrorLiveData.postValue(it)
                }
            }.onEach {
                // On Google Play the bean is published only after pricing or its fallback, never
                // straight from the loader.
                if (isGooglePlayChannel) {
                    updateProductGooglePrice(it)
                } else {
                    notifyGetProductSuccess(log, it)
                }
            }.launchIn(scope)
    }

    internal fun notifyGetProductSuccess(log: String?, data: ProductBean) {
        onProducts(data)
        notifyState(data)
    }

    private fun notifyState(it: ProductBean) {
        // postValue delivers only the latest value if several posts arrive before the main thread
        // runs.
        productLiveData.postValue(it)
    }

    /**
     * Calls GoogleProductHelper.updateProductPrice for each non-null category in order, then saves
     * the bean to the cache. On this channel, caching happens only here, after pricing.
     */
    internal fun queryProductGooglePrice(client: BillingClient, data: ProductBean) {
        flow {
            data.goods?.personal?.let {
                GoogleProductHelper.updateProductPrice(client, it, "personal")
            }
            data.goods?.commercial?.let {
                GoogleProductHelper.updateProductPrice(client, it, "commercial")
            }
            data.goods?.extend1?.let {
                GoogleProductHelper.updateProductPrice(client, it, "extend1")
            }
            data.goods?.extend2?.let {
                GoogleProductHelper.updateProductPrice(client, it, "extend2")
            }
            Logger.d(
                TAG,
                "queryProductGooglePrice cache products result: ${
                    SerializeUtil.saveObject(
                        PaymentApplication.getContext(),
                        data,
                        CACHE_NAME
                    )
                }"
            )
            emit(data)
        }.flowOn(Dispatchers.IO)
            .catch {
                // When error notification is off, the bean is still published as it stands, so the
                // list is not left empty.
                if (isNotifyProductLoadError) {
                    productErrorLiveData.postValue(it)
                } else {
                    notifyGetProductSuccess("queryProductGooglePrice error.", data)
                }
                Logger.e(TAG, "queryProductGooglePrice error: ${it.message}")
            }.onEach {
                notifyGetProductSuccess("queryProductGooglePrice success.", it)
            }.launchIn(scope)
    }

    internal fun updateProductGooglePrice(data: ProductBean) {
        // The second lambda receives the connected client, and the third runs when the connection
        // fails.
        GoogleClientManager.clientDoAction(
            3,
            {
                queryProductGooglePrice(it, data)
            }
        ) {
            if (isNotifyProductLoadError) {
                productErrorLiveData.postValue(ConnectException("Google service connect failed."))
            } else {
                notifyGetProductSuccess("Collect google service failed.", data)
            }
        }
    }

    fun asyncLoadProducts(
        language: String? = "",
        isGooglePlayChannel: Boolean = false,
        isNotifyProductLoadError: Boolean = isGooglePlayChannel
    ) {
        this.isGooglePlayChannel = isGooglePlayChannel
        this.isNotifyProductLoadError = isNotifyProductLoadError
        processProducts("asyncProducts") {
            val data = PaymentApiManager.productsApi.getGoods(language)

            // The Google Play response is not cached here; queryProductGooglePrice caches it after
            // prices are filled in.
            if (!isGooglePlayChannel) {
                Logger.d(
                    TAG,
                    "cache products result: ${
                        SerializeUtil.saveObject(
                            PaymentApplication.getContext(),
                            data,
                            CACHE_NAME
                        )
                    }"
                )
            }

            data
        }
    }

    fun hasBuyProduct(): Boolean {
        // Gives false when no bean has been loaded yet.
        return productBean?.buyStatus == 1
    }


    fun cancelRequest() {
        // Cancelling the scope is permanent for this object: any later load launches into a
        // cancelled scope and never runs.
        scope.cancel()
    }

}
