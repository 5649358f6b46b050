/*
 * Starts a payment through AliPayLogic from values collected in a chained PayBuilder. Callers set
 * fields, call build, then pay with an Activity. AliPay keeps the builder itself, so each pay call
 * reads the builder's current values, and changes made after build still apply.
 */
package com.pelnemex.payment.api

import android.app.Activity
import com.pelnemex.payment.logic.AliPayLogic

class AliPay private constructor(private val builder: PayBuilder) {
    fun pay(activity: Activity) {
        // A new logic object is created for each pay call and bound to that call's activity.
        val logic = AliPayLogic(activity)
        logic.pay(
            builder.getGoodsId(),
            builder.getQuantity(),
            builder.getCoupon(),
            builder.getExtends(),
            builder.getToken(),
            true
        )
    }


    /**
     * Unset ids, coupon and token are sent as empty strings, quantity as 1, and extends as null.
     */
    class PayBuilder {
        private var goodsId: String = ""
        private var quantity: Int = 1
        private var coupon: String = ""
        private var token: String = ""

        private var extends: Map<String, String>? = null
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
        fun setExtends(extends: Map<String, String>): PayBuilder {
            this.extends = extends
            return this
        }




        fun build(): AliPay {
            return AliPay(this)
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

        fun getCoupon(): String {
            return coupon
        }

        fun getToken(): String {
            return token
        }


    }
}
