/*
 * Shows a bottom-sheet payment dialog configured from a PayBuilder. A ChinaPay owns one
 * PayBottomDialogFragment for its whole life. pay hands that fragment the builder, marks it as
 * non-oversea, attaches the dismiss listener and shows it synchronously. dismissDialog closes it.
 * The listener has to be set before pay, because it is only copied into the fragment when the
 * dialog is shown.
 */
package com.pelnemex.payment.api

import androidx.fragment.app.FragmentManager
import com.pelnemex.payment.ui.dialog.OnDialogDismissListener
import com.pelnemex.payment.ui.dialog.PayBottomDialogFragment

class ChinaPay private constructor(private val builder: PayBuilder) {

    /**
     * Created along with the ChinaPay and reused by every pay call, so one ChinaPay shows at most
     * one dialog at a time.
     */
    private var payBottomDialogFragment = PayBottomDialogFragment()
    private var dismissListener: OnDialogDismissListener? = null
    fun dismissDialog() {
        // Allowing state loss avoids the exception a plain dismiss throws once the host has saved
        // its instance state.
        payBottomDialogFragment.dismissAllowingStateLoss()
    }

    fun pay(
        manager: FragmentManager
    ) {
        // The added check stops a second show() of the same fragment while it is already attached
        // to a FragmentManager.
        if (!payBottomDialogFragment.isAdded) {
            payBottomDialogFragment.setOversea(false)
            payBottomDialogFragment.setChinaPayBuilder(builder)
            payBottomDialogFragment.setOnDialogDismissListener(dismissListener)
            // showNow commits at once, so isAdded is already true when it returns and an immediate
            // second pay call is skipped.
            payBottomDialogFragment.showNow(manager, "PayBottomDialog")
        }
    }

    /**
     * Returns this for chaining. A listener set after the dialog is showing reaches it only on a
     * later pay call that shows it again.
     */
    fun setOnDismissListener(dismissListener: OnDialogDismissListener?): ChinaPay {
        this.dismissListener = dismissListener
        return this
    }

    /**
     * Unset strings default to empty, the nullable fields to null, quantity to 1 and both
     * subscription flags to false.
     */
    class PayBuilder {
        private var goodsId: String = ""
        private var quantity: Int = 1
        private var coupon: String = ""
        private var token: String = ""
        /**
         * The setter is setAppId, but the value is read back through getWechatAppId.
         */
        private var wechatAppId: String? = null
        private var paymentAccount: String? = null
        private var isSubscription: Boolean = false
        /**
         * Stays null unless the caller sets a display string.
         */
        private var showPrice: String? = null
        private var extends: Map<String, String>? = null
        private var isVirtualWechatSubscription: Boolean = false

        fun setGoodsId(goodsId: String): PayBuilder {
            this.goodsId = goodsId
            return this
        }

        fun setQuantity(quantity: Int): PayBuilder {
            this.quantity = quantity
            return this
        }

        fun setCoupon(coupon: String): PayBuilder {
            this.coupon = coupon
            return this
        }

        fun setToken(token: String): PayBuilder {
            this.token = token
            return this
        }

        fun setAppId(wechatAppId: String?): PayBuilder {
            this.wechatAppId = wechatAppId
            return this
        }

        fun setPaymentAccount(paymentAccount: String?): PayBuilder {
            this.paymentAccount = paymentAccount
            return this
        }

        fun setSubscription(isSubscription: Boolean): PayBuilder {
            this.isSubscription = isSubscription
            return this
        }

        fun setShowPrice(showPrice: String?): PayBuilder {
            this.showPrice = showPrice
            return this
        }

        fun setExtends(extends: Map<String, String>): PayBuilder {
            this.extends = extends
            return this
        }

        fun setVirtualWechatSubscription(isVirtualWechatSubscription: Boolean): PayBuilder {
            this.isVirtualWechatSubscription = isVirtualWechatSubscription
            return this
        }

        fun build(): ChinaPay {
            return ChinaPay(this)
        }

        fun getGoodsId(): String {
            return goodsId
        }

        fun getQuantity(): Int {
            return quantity
        }

        fun getCoupon(): String {
            return coupon
        }

        fun getToken(): String {
            return token
        }

        fun getWechatAppId(): String? {
            return wechatAppId
        }

        fun getPaymentAccount(): String? {
            return paymentAccount
        }

        fun getExtends(): Map<String, String>? {
            return extends
        }

        fun isVirtualWechatSubscription(): Boolean {
            return isVirtualWechatSubscription
        }

        fun isSubscription(): Boolean {
            return isSubscription
        }

        fun getShowPrice(): String? {
            return showPrice
        }
    }
}
