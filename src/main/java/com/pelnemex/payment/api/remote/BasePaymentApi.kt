/*
 * Base class for the plain payment API clients: it points the inherited request builder at the
 * payment endpoint and adds product, language and region to whatever default parameters the parent
 * class supplies. It also holds three groups of integer codes, HTTP-style response codes, server
 * status codes in the 12000 range, and client-side error codes from 9999 upward, for callers to
 * compare results against.
 */
package com.pelnemex.payment.api.remote

import com.pelnemex.payment.api.params.CommonParams
import com.pelnemex.payment.config.PaymentConfig
import com.zhy.http.okhttp.api.BaseApi

/**
 * 基础API
 */
open class BasePaymentApi : BaseApi() {

    override fun getHostUrl(): String {
        // Asked of PaymentConfig on every call rather than stored in this class.
        return PaymentConfig.getEndpoint()
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        // The parent's defaults come first and the payment keys are written over them, so a parent
        // key named product_id, language or region is replaced.
        val params = super.getDefaultParams()
        return CommonParams.addPaymentBaseParams(params)
    }

    class ResponseCode {
        companion object {
            const val SUCCESS = 200
            const val PARAMETER_ERROR = 400
            const val AUTHENTICATION_FAILED = 401
            const val PRIVILEGE_GRANT_FAILED = 403
            /**
             * The only negative value in this group, so it cannot be mistaken for any of the HTTP
             * statuses above.
             */
            const val FAILURE = -100
        }
    }

    class StatusCode {
        companion object {
            /**
             * 12001 to 12016 reject invalid input fields, 12051 and 12052 concern subscriptions,
             * and 12071 to 12092 cover decoding and provider failures.
             */
            const val INVALID_USER = 12001
            const val INVALID_PRODUCT_ID = 12002
            const val INVALID_GOODS_ID = 12003
            const val INVALID_GOODS_PRICES = 12004
            const val INVALID_GOODS_I18NS = 12005
            const val INVALID_TRANSACTION_ID = 12006
            const val INVALID_LANGUAGE = 12007
            const val INVALID_REGION = 12008
            const val INVALID_BUYER_TAX_NUM = 12009
            const val INVALID_TRANSACTION_STATUS = 12010
            const val INVALID_INVOICE_STATUS = 12011
            const val INVALID_OPEN_ID = 12012
            const val INVALID_PROVIDER_TYPE = 12013
            const val INVALID_SUBSCRIPTION = 12014
            const val INVALID_RECEIPT = 12015
            const val INVALID_BUNDLE_ID = 12016
            const val SUBSCRIPTION_NOT_FOUND = 12051
            const val SUBSCRIPTION_CANCEL_FAILED = 12052
            const val DECODE_FAILED = 12071
            const val PADDLE_PAY_FAILED = 12081
            const val PAYPAL_UNKNOWN_EVENT_TYPE = 12091
            const val PAYPAL_UNKNOWN_PAYMENT_STATUS = 12092
        }
    }

    class CustomErrorCode {
        /**
         * All of these lie between 9999 and 10004, below the 12000 server range, so they cannot
         * collide with StatusCode values.
         */
        companion object {
            /**
             * 网络异常
             */
            const val NETWORK_ERROR = 9999

            /**
             * 响应数据空异常
             */
            const val RESPONSE_EMPTY = 10000
            const val RESPONSE_DATA_EMPTY = 10001
            const val USER_INFO_EMPTY = 10002

            /**
             * 数据解析异常
             */
            const val RESPONSE_PARAMS_PARSE_ERROR = 10003

            /**
             * App校验异常
             */
            const val APP_INTERCEPT_ERROR = 10004
        }
    }
}
