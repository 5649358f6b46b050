/*
 * Gathers PayPal order parameters in a fluent builder and, on pay(), forwards them to a new
 * PayPalPayLogic bound to the given Activity. Values are read from the builder at call time, so
 * builder changes made after build() affect later payments.
 */
package com.pelnemex.payment.api

import android.app.Activity
import com.pelnemex.payment.logic.PayPalPayLogic

class PayPalPay private constructor(private val builder: PayBuilder) {

    fun pay(activity: Activity) {
        // A fresh logic object is created per call, so nothing is kept between payments.
        val payPalPayLogic = PayPalPayLogic(activity)
        val goodsId = builder.getGoodsId()
        payPalPayLogic.pay(
            goodsId, builder.getQuantity(), builder.getCoupon(), builder.getExtends(),
            builder.getToken()
        )
    }

    /**
     * Defaults are empty goods id, coupon and token, quantity 1 and null extends; setExtends takes
     * a non-null map, so extends cannot be reset to null through it.
     */
    class PayBuilder {
        private var goodsId = ""
        private var quantity = 1
        private var coupon = ""
        private var extends: Map<String, String>? = null
        private var token = ""

        /**
         * Keeps this builder by reference.
         */
        fun build() = PayPalPay(this)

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

        fun getToken(): String {
            return token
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

        fun setQuantity(quantity: Int) = this.also {
            this.quantity = quantity
        }

        fun setToken(token: String) = this.also {
            this.token = token
        }
    }
}
