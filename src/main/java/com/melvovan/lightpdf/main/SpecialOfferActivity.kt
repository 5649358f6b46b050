/*
 * Shows one discounted yearly product and runs its purchase through Google Play billing. initData
 * watches the product catalog, stores the first yearly non-subscription personal item in the
 * activity-scoped VipViewModel, and posts itemChanged, which the price label observes. Tapping the
 * discount button pays at once when logged in, or starts Google login; a later LoginSuccess event
 * then resumes the purchase with that user's id. Payment outcomes reach MyPayListener instances
 * registered in initViewModel and unregistered in onDestroy, which report analytics, show toasts
 * or recovery dialogs, and return to the main screen after success.
 */
package com.melvovan.lightpdf.main

import android.content.Intent
import androidx.activity.viewModels
import com.pelnemex.auth.manager.GoogleLoginManager
import com.pelnemex.auth.manager.ThirdCallbackManager
import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.account.manager.LoginNotifyManager
import com.pelnemex.account.event.LoginStateEvent
import com.pelnemex.common.GooglePlayUtil
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.manager.ProductManager
import com.pelnemex.payment.bean.GoodsData
import com.pelnemex.payment.logic.GooglePayLogic
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.databinding.ActivitySpecialOfferBinding
import com.melvovan.lightpdf.user.vip.VipActivity
import com.melvovan.lightpdf.user.vip.viewmodel.VipViewModel

class SpecialOfferActivity : BaseViewBindingActivity<ActivitySpecialOfferBinding>() {

    private val tag = "SpecialOfferActivity"

    private val vipViewModel: VipViewModel by viewModels()

    /**
     * payType is fixed at "year" and is sent as pay_type or type with every analytics event below;
     * source equals baseSource, so both report the same origin.
     */
    private val payType = "year"
    private val baseSource = "RecommendActivity"
    private val source = baseSource

    override fun initData() {
        // A null or empty personal list returns early and leaves selectedInfo as it was, so the
        // price label is not updated.
        ProductManager.observe(this) { data ->
            val personalList = data.goods?.personal
            if (personalList.isNullOrEmpty()) {
                return@observe
            }

            // firstOrNull yields null when no yearly one-time item exists; itemChanged is still
            // posted, and its observer then returns without touching the price. postValue can be
            // called from any thread.
            vipViewModel.selectedInfo = personalList.firstOrNull { it.periodType == "yearly" && !it.isSubscription }
            vipViewModel.itemChanged.postValue(true)
        }
        // Only requests the catalog; the selection itself happens in the observer above when data
        // arrives.
        vipViewModel.getProductData()
    }

    override fun initView() {
        // Both early returns are silent: with no selected product (catalog not loaded or no match)
        // or no stored user id, a tap does nothing. When logged out, the purchase resumes from the
        // LoginNotifyManager observer in initViewModel instead of here.
        viewBinding.btnGetDiscount.setOnClickListener {
            if (GlobalData.isLogin()) {
                val info = vipViewModel.selectedInfo ?: return@setOnClickListener
                overseaPay(
                    GlobalData.loginUserId ?: return@setOnClickListener,
                    info,
                    info.isSubscription
                )
            } else {
                GoogleLoginManager.startLogin(this)
            }
        }
        // Opens the terms page, with its URL taken from a string resource.
        viewBinding.tvTerms.setOnClickListener {
            val termsUrl = getString(R.string.lightpdf__auto_desc_url)
            AccountPolicyUtil.startPolicyActivity(
                this, "Terms", termsUrl
            )
        }
        // Closing takes the same path as onBackPressed: open the main host screen, then finish
        // this one.
        viewBinding.ivClose.setOnClickListener {
            safeStartActivity(this, Intent(this, MainHostComposeActivity::class.java))
            finish()
        }
    }

    override fun initViewModel() {
        // Listeners are registered before any payment can start; unregisterCallback in onDestroy
        // is the matching step.
        registerCallback()
        vipViewModel.itemChanged.observe(this) {
            val selectedInfo = vipViewModel.selectedInfo ?: return@observe
            // A null priceText clears the label rather than leaving an older price.
            viewBinding.tvPrice.text = selectedInfo.priceText ?: ""
        }
        // A successful login starts payment automatically, using the user id from the event rather
        // than GlobalData; if no product is selected yet, login finishes without a purchase.
        LoginNotifyManager.observer(this) {
            if (it is LoginStateEvent.LoginSuccess) {
                val info = vipViewModel.selectedInfo ?: return@observer
                overseaPay(it.user.user_id, info, info.isSubscription)
            }
        }
    }

    /**
     * Checks the product's goodsId and the stored login token, logging and returning if either is
     * null, then starts a Google Play purchase; orderCreatedId is the user id from the click or
     * login path. The result comes back asynchronously through the registered PayCallback
     * listeners, not from this method.
     */
    private fun overseaPay(orderCreatedId: String, data: GoodsData, subscription: Boolean) {
        val goodsId = data.goodsId
        if (goodsId == null) {
            Logger.d(tag, "overseaPay goodsId is null!")
            return
        }

        val idToken = GlobalData.loginUserToken
        if (idToken == null) {
            Logger.d(tag, "overseaPay idToken is null!")
            return
        }

        // A new GooglePayLogic is built for each purchase attempt, bound to this activity.
        val googlePayLogic = GooglePayLogic(this)
        googlePayLogic.startPay(idToken, goodsId, orderCreatedId, subscription, null)
    }

    private fun registerCallback() {
        // Each channel gets its own listener tagged with the channel name, which is reported as
        // from in analytics; this screen itself only starts Google Play payments.
        PayCallback.getInstance().registerAliPay(MyPayListener("ali_pay"))
        PayCallback.getInstance().registerWeChatPay(MyPayListener("wechat_pay"))
        PayCallback.getInstance().registerGooglePay(MyPayListener("google_pay"))
        PayCallback.getInstance().registerPayPal(MyPayListener("paypal"))
    }

    private fun unregisterCallback() {
        PayCallback.getInstance().unregisterAliPay()
        PayCallback.getInstance().unregisterGooglePay()
        PayCallback.getInstance().unregisterWeChatPay()
        PayCallback.getInstance().unregisterPayPal()
    }

    /**
     * Inner class, so every listener holds a reference to this activity and can reach its view
     * model and fields.
     */
    inner class MyPayListener(private val from: String = "google_pay") :
        PayCallback.IPayListener {
        override fun onCancel() {
            Logger.d("payListener onCancel")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_cancel",
                source,
                "vip_pay_result",
                from,
                mutableMapOf("pay_type" to payType)
            )
        }

        override fun onFail(transactionId: String?, errMsg: String?) {
            // Posts dismissEvent first, then reports the failure with both transactionId and
            // errMsg in error_message.
            vipViewModel.dismissEvent.postValue(true)
            Logger.d("payListener onFail transactionId:$transactionId errMsg:$errMsg ")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_failed",
                source,
                "vip_pay_result",
                from,
                mutableMapOf(
                    "pay_type" to payType,
                    "error_message" to "transactionId:$transactionId errMsg:$errMsg"
                )
            )
            // Always shows the generic failure toast, then tries to read errMsg as JSON into
            // PayErrorMessageData to choose a follow-up. Gson returns null for a null errMsg, so
            // nothing more happens; malformed JSON throws and is only printed below.
            safeDo(this@SpecialOfferActivity) {
                ToastUtil.showCenter(this@SpecialOfferActivity, getString(R.string.lightpdf__pay_fail))
                try {
                    val data = Gson().fromJson(errMsg, VipActivity.PayErrorMessageData::class.java)
                    if (data != null) {
                        // Example: an errMsg parsing to code -2 opens the update dialog, code 3
                        // opens the Play Store dialog, and any other code, say 7, shows the
                        // network error toast with "detail:" and the parsed message appended.
                        when (data.code) {
                            // Google Play services too old: offer to update it
                            -2 -> {
                                val content = getString(R.string.lightpdf__pay_error_sdk_version_too_low)
                                val go = getString(R.string.lightpdf__update)
                                val cancel = getString(R.string.lightpdf__cancel)
                                NormalTipsDialog(
                                    this@SpecialOfferActivity,
                                    NormalTipsDialog.NormalDialogModel(content, go, cancel),
                                    object : NormalDialogCallback {
                                        override fun onSure() {
                                            // Opens the store page for the Google Play services
                                            // package.
                                            GooglePlayUtil.jumpToAppStore(
                                                this@SpecialOfferActivity,
                                                "com.google.android.gms"
                                            )
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                ).show()
                            }

                            // Account problem: open the Play Store app
                            3 -> {
                                val content = getString(R.string.lightpdf__pay_error_account_error)
                                val go = getString(R.string.lightpdf__go_to)
                                val cancel = getString(R.string.lightpdf__cancel)
                                NormalTipsDialog(
                                    this@SpecialOfferActivity,
                                    NormalTipsDialog.NormalDialogModel(content, go, cancel),
                                    object : NormalDialogCallback {
                                        override fun onSure() {
                                            try {
                                                // getLaunchIntentForPackage returns null when the
                                                // Play Store app is missing or has no launcher
                                                // entry; that case and any thrown exception both
                                                // show the same failure toast.
                                                val launchIntent =
                                                    this@SpecialOfferActivity.packageManager.getLaunchIntentForPackage(
                                                        "com.android.vending"
                                                    )
                                                if (launchIntent == null) {
                                                    ToastUtil.showCenter(
                                                        this@SpecialOfferActivity,
                                                        this@SpecialOfferActivity.getString(R.string.lightpdf__go_google_play_failed)
                                                    )
                                                    // Leaves onSure only; the dialog callback ends here.
                                                    return
                                                }
                                                // Starts the Play Store in its own task, reset to
                                                // its entry screen if needed.
                                                launchIntent.flags =
                                                    Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                                                this@SpecialOfferActivity.startActivity(launchIntent)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                                ToastUtil.showCenter(
                                                    this@SpecialOfferActivity,
                                                    this@SpecialOfferActivity.getString(R.string.lightpdf__go_google_play_failed)
                                                )
                                            }
                                        }

                                        override fun onCancel() {
                                        }
                                    }
                                ).show()
                            }

                            else -> ToastUtil.showCenter(
                                this@SpecialOfferActivity,
                                getString(R.string.lightpdf__network_error) + "\ndetail:" + data.message
                            )
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        override fun onStart() {
            Logger.d("payListener onStart from：$from")
            // Sends two events: a click event keyed by baseSource with payType as its type, and
            // start_pay under vip_pay_result.
            uploadUserBehaviorWithSourceAndOtherType("click_upgrade_now", baseSource, payType, from)
            uploadUserBehaviorWithSourceAndOtherType(
                "start_pay",
                source,
                "vip_pay_result",
                from,
                mutableMapOf("pay_type" to payType)
            )
        }

        override fun onStartFail() {
            // Only reports analytics; unlike onFail, no toast or dialog is shown.
            Logger.d("payListener onStartFail")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_failed",
                source,
                "vip_pay_result",
                from,
                mutableMapOf(
                    "pay_type" to payType,
                    "error_message" to "start pay fail!"
                )
            )
        }

        override fun onSuccess(transactionId: String?) {
            Logger.d("payListener onSuccess transactionId:$transactionId")
            uploadUserBehaviorWithSourceAndOtherType(
                "pay_success",
                source,
                "vip_pay_result",
                from,
                mutableMapOf("pay_type" to payType)
            )
            // onBackPressed here opens the main host screen and finishes this activity, and the
            // success toast follows; both run inside safeDo.
            safeDo(this@SpecialOfferActivity) {
                onBackPressed()
                ToastUtil.showCenter(this@SpecialOfferActivity, getString(R.string.lightpdf__pay_suc))
            }
            Logger.d(tag, "loadVipInfo")
            // Refreshes VIP status after purchase; this call sits outside safeDo, so it runs even
            // if the block above does not.
            vipViewModel.getVipInfo()
        }
    }

    override fun isStatusBarTranslucent(): Boolean {
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results are handed to ThirdCallbackManager before the superclass sees them.
        ThirdCallbackManager.setOnActivityCallback(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // Back always opens the main host screen instead of returning to whatever was below in the
        // back stack.
        safeStartActivity(this, Intent(this, MainHostComposeActivity::class.java))
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // PayCallback.getInstance() returns one shared object, and each registered listener holds
        // this activity, so all four channels are cleared here; a payment result arriving
        // afterwards no longer reaches this screen.
        unregisterCallback()
    }
}
