/*
 * Runs an Alipay payment for one product and reports the outcome through the shared
 * aliPayListener. pay moves the work off the caller's thread, builds the order JSON and sets the
 * token. startPayProcess then fetches order info from OrderLogic, and jumpAliPay passes it to the
 * SDK's blocking payV2. syncCheckPayResult maps the returned status to verification, cancel or
 * failure.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.alipay.sdk.app.PayTask
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.R
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.callback.PayRecord
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.api.params.ProductParams
import com.pelnemex.payment.bean.AliPayBean
import com.pelnemex.payment.bean.AliPayResult
import com.pelnemex.payment.util.ErrorInfoUtil
import com.google.gson.JsonObject

class AliPayLogic(private val activity: Activity) {

    private val tag = "AliPayLogic"

    private val context: Context = activity.applicationContext

    private fun jumpAliPay(activity: Activity, bean: AliPayBean, showPay: Boolean) {
        val alipay = PayTask(activity)
        // payV2 does not return until the Alipay flow ends, which is why pay runs it on a worker
        // thread; showPay is the SDK's loading-indicator flag.
        val result: Map<String, String> = alipay.payV2(bean.dataInfo, showPay)
        Logger.d(tag, "startPayProcess result: $result")
        // The !! holds because startPayProcess returns early on a null or empty transaction_id.
        syncCheckPayResult(bean.transaction_id!!, result)
    }


    private fun startPayProcess(
        `object`: JsonObject,
        showPay: Boolean
    ) {

        val alipayBean: AliPayBean? = OrderLogic.getAliOrderInfo(`object`)

        // A missing order or empty id ends with a toast and onStartFail, before the SDK starts.
        if (alipayBean == null || alipayBean.transaction_id.isNullOrEmpty()) {
            Logger.d(tag, "startPayProcess alipayBean is null !")
            ToastUtil.showSafe(context, R.string.get_pay_info_fail)
            PayCallback.getInstance().aliPayListener?.onStartFail()
            return
        }

        // A finishing activity stops the flow silently, with no listener callback.
        if (activity.isFinishing) {
            Logger.d(tag, "startPayProcess activity is null !")
            return
        }

        jumpAliPay(activity, alipayBean, showPay)
    }

    /**
     * 同步校验支付结果
     */
    private fun syncCheckPayResult(transaction_id: String, result: Map<String, String>) {
        val mListener = PayCallback.getInstance().aliPayListener
        // Without a listener the SDK result is dropped, so a success is neither recorded nor
        // verified.
        if (mListener == null) {
            return
        }

        val payResult = AliPayResult(result)

        val resultStatus = payResult.resultStatus

        // 9000 records the success and hands the id to TransactionCheckLogic; 6001 means cancel;
        // any other status, even empty, goes to onFail.
        if (TextUtils.equals(resultStatus, "9000")) {
            PayRecord.onPaySuccessRecord()
            TransactionCheckLogic.checkTransaction(transaction_id, mListener)
        } else if (TextUtils.equals(resultStatus, "6001")) {
            mListener.onCancel()
        } else {
            mListener.onFail(
                transaction_id,
                ErrorInfoUtil.getErrorJson("sdk paying error.", payResult)
            )
        }
    }


    /**
     * 支付宝支付
     */
    fun pay(
        goodsId: String,
        product_id: Int,
        period_type: String?,
        billModel: Map<String, String>?,
        token: String,
        showPay: Boolean
    ) {

        val thread = ThreadManager.getSinglePool(
            tag
        )
        thread.execute(Runnable {

            if (activity.isFinishing) {
                return@Runnable
            }

            val mListener = PayCallback.getInstance().aliPayListener
            mListener?.onStart()

            // Quantity is always 1.
            val `object` = ProductParams.generateJsonTemplate(
                goodsId,
                product_id,
                1,
                period_type,
                billModel
            )
            // Set before startPayProcess so the order request uses this token.
            PaymentApiManager.setToken(token)

            startPayProcess(`object`, showPay)
        })
    }


}
