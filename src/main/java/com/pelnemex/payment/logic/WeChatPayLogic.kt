/*
 * Starts a WeChat payment from an Activity. pay runs on a pool thread, where it signals onStart,
 * builds the order request JSON and sets the token. startPayProcess then fetches the WeChat order
 * fields and reports onStartFail with a toast when no transaction id comes back. jumpWeChat sends
 * a signed PayReq through the WeChat SDK and records the transaction id on WXPayEntryBaseActivity
 * only if sendReq returns true.
 */
package com.pelnemex.payment.logic

import android.app.Activity
import android.content.Context
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.payment.R
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.PaymentApiManager
import com.pelnemex.payment.api.params.ProductParams
import com.pelnemex.payment.bean.WechatPayBean
import com.pelnemex.payment.ui.activity.WXPayEntryBaseActivity
import com.google.gson.JsonObject
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatPayLogic(private val activity: Activity) {

    private val tag = "WeChatPayLogic"

    /**
     * The toast uses the application context rather than the Activity.
     */
    private val context: Context = activity.applicationContext

    private fun jumpWeChat(activity: Activity, wechatPayBean: WechatPayBean) {
        val api =
            WXAPIFactory.createWXAPI(activity, null).also {
                // Registered with the same app id that is placed in the request below.
                it.registerApp(wechatPayBean.app_id)
            }
        val request = PayReq().apply {
            appId = wechatPayBean.app_id
            partnerId = wechatPayBean.partner_id
            prepayId = wechatPayBean.prepay_id
            nonceStr = wechatPayBean.nonce_str
            timeStamp = wechatPayBean.timestamp
            packageValue = wechatPayBean.`package`
            sign = wechatPayBean.sign
        }
        val res = api.sendReq(request).also {
            Logger.d(tag, "jumpWeChat res $it")
        }
        // A false result leaves no transaction id stored; the !! relies on startPayProcess having
        // already rejected a null or empty id.
        if (res) {
            WXPayEntryBaseActivity.setTransactionId(
                wechatPayBean.transaction_id!!
            )
        }
    }

    private fun startPayProcess(
        jsonObject: JsonObject,
        actId: String?,
        klId: String?
    ) {
        val wechatPayBean = OrderLogic.getWeChatOrderInfo(jsonObject, actId, klId)
        // True both when no order info came back and when its transaction id is empty.
        if (wechatPayBean?.transaction_id.isNullOrEmpty()) {
            Logger.d(tag, "startPayProcess wechatPayBean is null !")
            ToastUtil.showSafe(
                context,
                R.string.get_pay_info_fail
            )
            PayCallback.getInstance().weChatPayListener?.onStartFail()
            return
        }
        activity.let {
            // Unlike the missing-order case, a finishing Activity ends the attempt without calling
            // any listener.
            if (it.isFinishing) {
                Logger.d(tag, "startPayProcess activity is null !")
                return
            }
            wechatPayBean?.let { it1 -> jumpWeChat(it, it1) }
        }
    }

    fun pay(
        goodsId: String,
        orderType: Int,
        orderExtraId: String?,
        cpParams: Map<String, String>?,
        token: String,
        actId: String?,
        klId: String?
    ) {
        ThreadManager.getSinglePool(tag).execute(
            Runnable {
                // Checked first, so a finishing Activity gets neither onStart nor a request.
                if (activity.isFinishing) {
                    return@Runnable
                }
                PayCallback.getInstance().weChatPayListener?.onStart()
                val jsonObject = ProductParams.generateJsonTemplate(
                    goodsId,
                    orderType,
                    1,
                    orderExtraId,
                    cpParams
                )
                // Set before startPayProcess, whose order lookup follows on this same thread.
                PaymentApiManager.setToken(token)
                startPayProcess(jsonObject, actId, klId)
            }
        )
    }

}
