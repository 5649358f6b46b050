/*
 * Collects overseas payment options in a fluent builder and hands them to a bottom-sheet dialog
 * fragment when payment is requested. A caller chains PayBuilder setters, calls build() to get an
 * OverseaPay, may attach a dismiss listener, then calls pay() with a FragmentManager;
 * dismissDialog() closes the same fragment. Each OverseaPay owns one fragment instance, created
 * with it. The fragment receives the builder object itself, so setter calls made after build()
 * change what it is given.
 */
package com.pelnemex.payment.api

import androidx.fragment.app.FragmentManager
import com.pelnemex.payment.ui.dialog.OnDialogDismissListener
import com.pelnemex.payment.ui.dialog.PayBottomDialogFragment

class OverseaPay private constructor(private val builder: PayBuilder) {
    /**
     * Created once per OverseaPay and reused, so calling pay() again after a dismissal
     * reconfigures and shows this same instance.
     */
    private var payBottomDialogFragment: PayBottomDialogFragment = PayBottomDialogFragment()

    /**
     * Only handed to the fragment inside pay(), so it must be set before pay() to apply to that
     * showing.
     */
    private var dismissListener: OnDialogDismissListener? = null

    fun dismissDialog() {
        // The state-loss-allowing variant does not throw when the host's state has already been
        // saved.
        payBottomDialogFragment.dismissAllowingStateLoss()
    }

    /**
     * Does nothing while the dialog is added, so a repeated call neither reconfigures nor
     * re-shows it.
     */
    fun pay(manager: FragmentManager) {
        if (!payBottomDialogFragment.isAdded) {
            // All three setters run before showNow() so the fragment is configured before it is
            // added.
            payBottomDialogFragment.setOversea(true)
            payBottomDialogFragment.setOverseaPayBuilder(builder)
            payBottomDialogFragment.setOnDialogDismissListener(dismissListener)
            // showNow() commits synchronously, so isAdded is already true on return and an
            // immediate second pay() is ignored.
            payBottomDialogFragment.showNow(manager, "PayBottomDialog")
        }
    }

    /**
     * Returns this so it can be chained, e.g. build().setOnDismissListener(l).pay(fm); passing
     * null clears the listener for the next pay().
     */
    fun setOnDismissListener(dismissListener: OnDialogDismissListener?) = this.also {
        this.dismissListener = dismissListener
    }

    /**
     * Starts with empty strings, quantity 1, null maps, null price and user id, and all three
     * flags false; every setter stores its value as given, without checks, and returns the builder
     * for chaining.
     */
    class PayBuilder {
        private var goodsId = ""
        private var quantity = 1
        private var coupon = ""
        private var extends: Map<String, String>? = null
        private var token = ""
        private var isHideGooglePay: Boolean = false
        private var isHidePayPal: Boolean = false
        private var showPrice: String? = null
        private var userId: String? = null
        private var isGoogleSubscription: Boolean = false
        private var attribute: Map<String, String>? = null

        /**
         * The builder is passed by reference, not copied.
         */
        fun build() = OverseaPay(this)

        fun getAttribute(): Map<String, String>? {
            return attribute
        }

        fun getCoupon(): String {
            return coupon
        }

        fun getExtends(): Map<String, String>? {
            return extends
        }

        fun getGoodsId(): String {
            return goodsId
        }

        fun getQuantity(): Int {
            return quantity
        }

        fun getShowPrice(): String? {
            return showPrice
        }

        fun getToken(): String {
            return token
        }

        fun getUserId(): String? {
            return userId
        }

        fun isGoogleSubscription(): Boolean {
            return isGoogleSubscription
        }

        fun isHideGooglePay(): Boolean {
            return isHideGooglePay
        }

        fun isHidePayPal(): Boolean {
            return isHidePayPal
        }

        /**
         * 额外属性
         */
        fun setAttribute(attribute: Map<String, String>?) = this.also {
            this.attribute = attribute
        }

        fun setCoupon(coupon: String) = this.also {
            this.coupon = coupon
        }

        /**
         * 额外参数
         */
        fun setExtends(extends: Map<String, String>) = this.also {
            this.extends = extends
        }

        /**
         * 产品id
         */
        fun setGoodsId(goodsId: String) = this.also {
            this.goodsId = goodsId
        }

        /**
         * 是否订阅
         */
        fun setGoogleSubscription(isGoogleSubscription: Boolean) = this.also {
            this.isGoogleSubscription = isGoogleSubscription
        }

        /**
         * 是否隐藏谷歌支付
         */
        fun setHideGooglePay(isHideGooglePay: Boolean) = this.also {
            this.isHideGooglePay = isHideGooglePay
        }

        /**
         * 是否隐藏paypal支付
         */
        fun setHidePayPal(isHidePayPal: Boolean) = this.also {
            this.isHidePayPal = isHidePayPal
        }

        /**
         * 产品数目
         */
        fun setQuantity(quantity: Int) = this.also {
            this.quantity = quantity
        }

        /**
         * 价格
         */
        fun setShowPrice(showPrice: String?) = this.also {
            this.showPrice = showPrice
        }

        fun setToken(token: String) = this.also {
            this.token = token
        }

        /**
         * 用户id
         */
        fun setUserId(userId: String?) = this.also {
            this.userId = userId
        }
    }
}
