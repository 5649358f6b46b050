/*
 * Starts a PayPal payment by placing an order on a background thread and opening the returned pay
 * URL in PayPalH5Activity. Progress is reported through the PayPal listener in PayCallback:
 * onStart when work begins, onStartFail when no usable pay URL comes back.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.R
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.api.params.ProductParams
import com.pelnemex.payment.ui.activity.PayPalH5Activity
import com.google.gson.JsonObject

class PayPalPayLogic(private val activity: Activity) {
    private val tag = "PayPalPayLogic"
    /**
     * The application context is used for the failure toast, which runs on the worker thread.
     */
    private val context: Context = activity.applicationContext

    private fun jumpWebView(activity: Activity, url: String?) {
        val intent = Intent(activity, PayPalH5Activity::class.java)
        intent.putExtra("title_key", "PayPal")
        // PayPalH5Activity receives the page title and URL under these two extra keys.
        intent.putExtra("url_key", url)
        activity.startActivity(intent)
    }

    private fun startPayProcess(jsonObject: JsonObject) {
        val transactionsBean = OrderLogic.getPayPalInfo(jsonObject)

        // A null bean, which OrderLogic returns on any exception, and a missing URL are handled
        // alike.
        if (transactionsBean == null || transactionsBean.pay_url.isNullOrEmpty()) {
            Logger.d(tag, "startPayProcess transactionsBean is null !")
            ToastUtil.showSafe(context, R.string.get_pay_info_fail)
            PayCallback.getInstance().payPalListener?.onStartFail()
            return
        }

        // The activity is checked again because placing the order can take long enough for it to
        // finish; in that case no callback is sent.
        if (activity.isFinishing) {
            Logger.d(tag, "startPayProcess activity is null !")
            return
        }

        //统一跳转到webView打开，稍作判断
        jumpWebView(activity, transactionsBean.pay_url)
    }

    fun pay(goodsId: String, count: Int, remark: String?, extraParams: Map<String, String>?, token: String) {
        // The network work runs on the single pool named by tag, keeping placeOrder off the
        // calling thread.
        ThreadManager.getSinglePool(tag).execute {
            if (activity.isFinishing) return@execute

            PayCallback.getInstance().payPalListener?.onStart()

            val jsonObject = ProductParams.generateJsonTemplate(goodsId, count, 2, remark, extraParams)
            // The token is set before startPayProcess so that the order request made through
            // PaymentApiManager can use it.
            PaymentApiManager.setToken(token)
            startPayProcess(jsonObject)
        }
    }
}
