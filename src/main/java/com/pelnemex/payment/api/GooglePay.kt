/*
 * Starts a purchase through GooglePayLogic from values collected in a chained PayBuilder. Each pay
 * call creates a new GooglePayLogic for the given activity. It passes token, goods id, user id,
 * the subscription flag and extends, in that order, reading them from the builder at call time, so
 * edits made after build still apply.
 */
package com.pelnemex.payment.api

import android.app.Activity
import com.pelnemex.payment.logic.GooglePayLogic

class GooglePay private constructor(private val builder: PayBuilder) {

    fun pay(
        activity: Activity
    ) {
        // The order here differs from the builder's field order: token comes before goods id, and
        // user id comes before the flag.
        GooglePayLogic(activity).startPay(builder.getToken(),builder.getGoodsId(),builder.getUserId(),builder.isGoogleSubscription(),builder.getExtends())

    }

    class PayBuilder {
        /**
         * Unset ids, coupon and token stay empty strings, not null, when passed on.
         */
        private var goodsId: String = ""
        private var token: String = ""
        private var coupon: String = ""
        /**
         * Unlike the string fields, this is nullable and stays null unless setUserId is called.
         */
        private var userId: String? = null
        private var isGoogleSubscription:Boolean = false
        private var extends: Map<String, String>? = null

        fun setGoodsId(goodsId: String): PayBuilder {
            this.goodsId = goodsId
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

        fun setUserId(userId: String?): PayBuilder {
            this.userId = userId
            return this
        }

        fun setGoogleSubscription(isGoogleSubscription: Boolean): PayBuilder {
            this.isGoogleSubscription = isGoogleSubscription
            return this
        }

        fun build(): GooglePay {
            return GooglePay(this)
        }

        fun getExtends(): Map<String, String>? {
            return extends
        }

        fun getGoodsId(): String {
            return goodsId
        }


        fun getCoupon(): String {
            return coupon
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
    }
}
