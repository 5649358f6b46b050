/*
 * Gathers WeChat order parameters in a fluent builder and, on pay(), forwards them to a new
 * WeChatPayLogic bound to the given Activity. Besides the common goods, quantity, coupon, extends
 * and token values, it carries an optional app id and payment account. Values are read from the
 * builder at call time, so changes after build() still apply.
 */
package com.pelnemex.payment.api

import android.app.Activity
import com.pelnemex.payment.logic.WeChatPayLogic

class WeChatPay private constructor(private val builder: PayBuilder) {

    fun pay(activity: Activity) {
        // Arguments go in this order: goods id, quantity, coupon, extends, token, app id, payment
        // account; the last two are null unless their setters were called with values.
        WeChatPayLogic(activity).pay(
            builder.getGoodsId(),
            builder.getQuantity(),
            builder.getCoupon(),
            builder.getExtends(),
            builder.getToken(),
            builder.getWechatAppId(),
            builder.getPaymentAccount()
        )
    }

    /**
     * Defaults are empty strings, quantity 1 and null for extends, app id and payment account.
     */
    class PayBuilder {
        private var goodsId = ""
        private var quantity = 1
        private var coupon = ""
        private var extends: Map<String, String>? = null
        private var token = ""
        /**
         * Set through setAppId, whose name differs from this field's.
         */
        private var wechatAppId: String? = null
        private var paymentAccount: String? = null

        /**
         * Keeps this builder by reference.
         */
        fun build() = WeChatPay(this)

        fun getCoupon(): String {
            return coupon
        }

        fun getExtends(): Map<String, String>? {
            return extends
        }

        fun getGoodsId(): String {
            return goodsId
        }

        fun getPaymentAccount(): String? {
            return paymentAccount
        }

        fun getQuantity(): Int {
            return quantity
        }

        fun getToken(): String {
            return token
        }

        fun getWechatAppId(): String? {
            return wechatAppId
        }

        /**
         * 微信应用id，如果需要自定义
         */
        fun setAppId(wechatAppId: String?) = this.also {
            this.wechatAppId = wechatAppId
        }

        fun setCoupon(coupon: String) = this.also {
            this.coupon = coupon
        }

        fun setExtends(extends: Map<String, String>) = this.also {
            this.extends = extends
        }

        fun setGoodsId(goodsId: String) = this.also {
            this.goodsId = goodsId
        }

        /**
         * Accepts null, which leaves the account unset.
         */
        fun setPaymentAccount(paymentAccount: String?) = this.also {
            this.paymentAccount = paymentAccount
        }

        fun setQuantity(quantity: Int) = this.also {
            this.quantity = quantity
        }

        fun setToken(token: String) = this.also {
            this.token = token
        }

    }
}
