/*
 * Places orders with the backend for Alipay, PayPal and WeChat Pay and turns the replies into the
 * beans each provider's flow needs. Alipay and WeChat Pay take two requests: placeOrder returns a
 * transaction id, which is then sent to a provider-specific endpoint for signed order data. PayPal
 * returns the placeOrder result as it is. The calls return their results directly, so callers wait
 * on the network.
 */
package com.pelnemex.payment.logic

import com.pelnemex.common.logger.Logger
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.bean.AliPayBean
import com.pelnemex.payment.bean.TransactionBean
import com.pelnemex.payment.bean.WechatPayBean
import com.google.gson.JsonObject

object OrderLogic {
    private const val TAG = "OrderLogic"

    @JvmStatic
    fun getAliOrderInfo(productJson: JsonObject): AliPayBean? {
        // Any exception from either request is logged and turned into null, so callers cannot tell
        // a network failure from a missing transaction id.
        return try {
            val aliPayBean: AliPayBean
            //step1：获取后台返回的订单信息
            val transactionsBean = PaymentApiManager.transactionsApi.placeOrder(productJson)
            val transaction = transactionsBean.transaction
            val transactionId = transaction?.transaction_id
            // A null or empty transaction id yields null without making the second request.
            if (!transactionId.isNullOrEmpty()) {
                //step2：吊起支付
                val signOrderInfo = PaymentApiManager.providersApi.getAlipayOrder(transactionId)
                aliPayBean = AliPayBean(signOrderInfo, transactionId)
                aliPayBean
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.e(e, "$TAG getAliOrderInfo exception: ")
            null
        }
    }

    @JvmStatic
    fun getPayPalInfo(productJson: JsonObject): TransactionBean? {
        return try {
            // step1：获取后台返回的订单信息
            val transactionsBean = PaymentApiManager.transactionsApi.placeOrder(productJson)
            // pay_url is not checked here; PayPalPayLogic rejects a null bean or an empty URL.
            transactionsBean
        } catch (e: Exception) {
            Logger.e(e, "$TAG getPayPalInfo exception: ")
            null
        }
    }

    @JvmStatic
    fun getWeChatOrderInfo(productJson: JsonObject, openId: String?, subAppName: String?): WechatPayBean? {
        return try {
            // step1：获取后台返回的订单信息
            val transactionsBean = PaymentApiManager.transactionsApi.placeOrder(productJson)
            val transaction = transactionsBean.transaction
            val transactionId = transaction?.transaction_id
            if (!transactionId.isNullOrEmpty()) {
                val wechatPayBean = PaymentApiManager.providersApi.getWechatOrder(transactionId, openId, subAppName)
                // The transaction id is copied onto the provider's bean so callers get both from
                // one return value.
                wechatPayBean.transaction_id = transactionId
                wechatPayBean
            } else {
                null
            }
        } catch (e: Exception) {
            Logger.e(e, "$TAG getWeChatOrderInfo exception: ")
            null
        }
    }
}
