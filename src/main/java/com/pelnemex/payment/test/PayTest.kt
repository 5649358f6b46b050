/*
 * Provides one entry point for trying out the payment module. initPayment configures the shared
 * PaymentApplication instance. registerCallback installs a logging-and-toast listener for each
 * provider on the shared PayCallback. Each pay method builds a request with that provider's
 * PayBuilder and starts it. The Activity-based methods launch a single provider directly. chinaPay
 * and overseaPay instead pass a FragmentManager to a combined builder. A payment's outcome is seen
 * here only through whatever listeners PayCallback holds when the provider reports back.
 */
package com.pelnemex.payment.test

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.fragment.app.FragmentManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.PaymentApplication
import com.pelnemex.payment.api.AliPay
import com.pelnemex.payment.api.ChinaPay
import com.pelnemex.payment.api.GooglePay
import com.pelnemex.payment.api.OverseaPay
import com.pelnemex.payment.api.PayPalPay
import com.pelnemex.payment.api.WeChatPay
import com.pelnemex.payment.api.callback.PayCallback
import org.json.JSONObject

object PayTest {
    /**
     * Tag passed to Logger by every listener registered below, so all provider results can be
     * filtered together.
     */
    private const val TAG = "PayTest"

    /**
     * Sample product payload: a JSON object whose product array lists entries of product_id and
     * quantity, each with quantity 1.
     */
    const val test_productJson =
        "{\"product\":[{\"product_id\":\"18180381_L\",\"quantity\":1},{\"product_id\":\"18180382_L\",\"quantity\":1}]}"
    const val test_identity_token = "YOUR_TEST_IDENTITY_TOKEN"

    /**
     * 初始化
     */
    fun initPayment(application: Application?, isTestEnv: Boolean) {
        // Setup order: the application is attached first, the gateway credentials and the
        // environment flag are set next, and init runs last, after all of these values are in
        // place.
        val instance = PaymentApplication.getInstance()
        instance.applicationOnCreate(application)
        // 新网关秘钥-线上
        instance.setGatewaySecret("YOUR_GATEWAY_APP_ID", "YOUR_GATEWAY_SECRET")
        instance.setTestEnv(isTestEnv)
        instance.init()
    }

    /**
     * 注册各支付方式的结果回调，打印日志并弹出提示
     */
    fun registerCallback(context: Context?) {
        // All four listeners go to the same PayCallback singleton, one per provider. In each one,
        // onStart and onStartFail do nothing, and cancel, fail and success only log and toast.
        val callback = PayCallback.getInstance()
        callback.registerAliPay(object : PayCallback.IPayListener {
            override fun onStart() {
            }

            override fun onStartFail() {
            }

            override fun onCancel() {
                Logger.d(TAG, "AliPay onCancel")
                // The context may be null because it comes straight from registerCallback's
                // nullable parameter; it is handed unchanged to ToastUtil.showSafe.
                ToastUtil.showSafe(context, "AliPay onCancel")
            }

            override fun onFail(transactionId: String, errMsg: String) {
                // The failure log includes errMsg, but the toast on the next line shows only the
                // transaction id.
                Logger.d(TAG, "AliPay onFail $transactionId, $errMsg")
                ToastUtil.showSafe(context, "AliPay onFail $transactionId")
            }

            override fun onSuccess(transactionId: String) {
                Logger.d(TAG, "AliPay onSuccess $transactionId")
                ToastUtil.showSafe(context, "AliPay onSuccess $transactionId")
            }

        })

        callback.registerWeChatPay(object : PayCallback.IPayListener {
            override fun onStart() {
            }

            override fun onStartFail() {
            }

            override fun onCancel() {
                Logger.d(TAG, "WeChatPay onCancel")
                ToastUtil.showSafe(context, "WeChatPay onCancel")
            }

            override fun onFail(transactionId: String, errMsg: String) {
                Logger.d(TAG, "WeChatPay onFail $transactionId, $errMsg")
                ToastUtil.showSafe(context, "WeChatPay onFail $transactionId")
            }

            override fun onSuccess(transactionId: String) {
                Logger.d(TAG, "WeChatPay onSuccess $transactionId")
                ToastUtil.showSafe(context, "WeChatPay onSuccess $transactionId")
            }

        })

        callback.registerGooglePay(object : PayCallback.IPayListener {
            override fun onStart() {
            }

            override fun onStartFail() {
            }

            override fun onCancel() {
                Logger.d(TAG, "GooglePay onCancel")
                ToastUtil.showSafe(context, "GooglePay onCancel")
            }

            override fun onFail(transactionId: String, errMsg: String) {
                Logger.d(TAG, "GooglePay onFail $transactionId, $errMsg")
                ToastUtil.showSafe(context, "GooglePay onFail $transactionId")
            }

            override fun onSuccess(transactionId: String) {
                try {
                    val jsonObject =
                        JSONObject(transactionId)
                } catch (e: Exception) {
                }

                Logger.d(TAG, "GooglePay onSuccess $transactionId")
                ToastUtil.showSafe(context, "GooglePay onSuccess $transactionId")
            }
        })

        callback.registerPayPal(object : PayCallback.IPayListener {
            override fun onStart() {
            }

            override fun onStartFail() {
            }

            override fun onCancel() {
                Logger.d(TAG, "PayPal onCancel")
                ToastUtil.showSafe(context, "PayPal onCancel")
            }

            override fun onFail(transactionId: String, errMsg: String) {
                Logger.d(TAG, "PayPal onFail $transactionId, $errMsg")
                ToastUtil.showSafe(context, "PayPal onFail $transactionId")
            }

            override fun onSuccess(transactionId: String) {
                try {
                    val jsonObject =
                        JSONObject(transactionId)
                } catch (e: Exception) {
                }

                Logger.d(TAG, "PayPal onSuccess $transactionId")
                ToastUtil.showSafe(context, "PayPal onSuccess $transactionId")
            }

        })
    }

    /**
     * 支付宝支付
     */
    fun aliPay(activity: Activity, apiToken: String, goodsId: String) {
        // Alipay needs only the API token and goods id before paying from the given activity.
        val aliPay = AliPay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .build()
        aliPay.pay(activity)
    }

    /**
     * 国内支付集合
     * @param showPrice 显示的价格
     */
    fun chinaPay(
        fragmentManager: FragmentManager,
        apiToken: String,
        goodsId: String,
        showPrice: String,
        isSubscription: Boolean
    ) {
        // The combined domestic flow always uses a null payment account, a fixed WeChat app id and
        // a virtual WeChat subscription flag of true. isSubscription is set separately, and
        // showPrice is passed through only as the displayed price.
        val chinaPay = ChinaPay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .setPaymentAccount(null)
            .setAppId("YOUR_WECHAT_APP_ID")
            .setShowPrice(showPrice)
            .setSubscription(isSubscription)
            .setVirtualWechatSubscription(true)
            .build()
        chinaPay.pay(fragmentManager)
    }

    /**
     * 微信支付
     */
    fun wechatPay(activity: Activity, apiToken: String, goodsId: String) {
        // The WeChat request mirrors the domestic builder's account and app id settings, but it is
        // launched from an Activity instead of a FragmentManager.
        val wechatPay = WeChatPay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .setPaymentAccount(null)
            .setAppId("YOUR_WECHAT_APP_ID")
            .build()
        wechatPay.pay(activity)
    }

    /**
     * 谷歌支付
     */
    fun googlePay(
        activity: Activity,
        apiToken: String,
        goodsId: String,
        isSubscription: Boolean
    ) {
        // isSubscription becomes Google's subscription flag, so the same goods id can be bought
        // once or as a subscription.
        val googlePay = GooglePay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .setGoogleSubscription(isSubscription)
            .build()
        googlePay.pay(activity)
    }

    /**
     * PayPal 支付
     */
    fun paypalPay(activity: Activity, apiToken: String, goodsId: String) {
        // The PayPal request takes only the token and goods id and is started from the given
        // activity.
        val wechatPay = PayPalPay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .build()
        wechatPay.pay(activity)
    }

    /**
     * 国外支付集合
     * @param showPrice 显示的价格
     */
    fun overseaPay(
        fragmentManager: FragmentManager,
        apiToken: String,
        goodsId: String,
        showPrice: String,
        isSubscription: Boolean
    ) {
        // The overseas flow reuses the Google subscription flag for isSubscription and passes
        // showPrice for display before paying through the fragment manager.
        val overseaPay = OverseaPay.PayBuilder()
            .setToken(apiToken)
            .setGoodsId(goodsId)
            .setShowPrice(showPrice)
            .setGoogleSubscription(isSubscription)
            .build()
        overseaPay.pay(fragmentManager)
    }

}
