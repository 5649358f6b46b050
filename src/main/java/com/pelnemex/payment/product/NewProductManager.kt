/*
 * Keeps one process-wide set of four product lists: personal, commercial and two extended groups.
 * The first access to instance builds the object, which fills the lists from the local cache file
 * through applyProducts. applyProducts swaps in the whole list set and leaves the old lists in
 * place when given null.
 */
package com.pelnemex.payment.product

import com.pelnemex.common.storage.SerializeUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.bean.ProductItem
import com.pelnemex.payment.bean.Products
import java.util.Observable

class NewProductManager: Observable() {

    companion object {
        /**
         * SYNCHRONIZED means racing threads still get one instance, and the cache read happens on
         * whichever thread touches it first.
         */
        val instance: NewProductManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            NewProductManager()
        }
    }

    private val mExtend1Items: MutableList<ProductItem> = ArrayList()
    private val mExtend2Items: MutableList<ProductItem> = ArrayList()
    private val mPersonalItems: MutableList<ProductItem> = ArrayList()
    private val mCommercialItems: MutableList<ProductItem> = ArrayList()

    init {
        // Restore the product lists from the local cache
        SerializeUtil.readObject(PaymentApplication.getContext(), "product.cache")?.let{
            applyProducts(it as Products)
        }
    }

    private fun clearAll(){
        mPersonalItems.clear()
        mCommercialItems.clear()
        mExtend1Items.clear()
        mExtend2Items.clear()
    }

    /**
     * If products is null, the method returns and the current lists stay as they are.
     */
    private fun applyProducts(products: Products?){
        if (products == null){
            return
        }
        val personalItems: List<ProductItem>? = products.personal
        val commercialItems: List<ProductItem>? = products.commercial
        val extend1: List<ProductItem>? = products.extend_1
        val extend2: List<ProductItem>? = products.extend_2
        // Every list is cleared before copying, so a null category ends up empty and keeps none of
        // its old items. For example, three cached personal items and a null personal yield zero.
        clearAll()
        if (personalItems != null) {
            mPersonalItems.addAll(personalItems)
        }
        if (commercialItems != null) {
            mCommercialItems.addAll(commercialItems)
        }
        if (extend1 != null) {
            mExtend1Items.addAll(extend1)
        }
        if (extend2 != null) {
            mExtend2Items.addAll(extend2)
        }
    }

}
