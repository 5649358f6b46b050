/*
 * Shows a PayPal checkout page in a WebView and turns the page's redirect into a result on the
 * PayPal listener held by PayCallback. onCreate reads the title and URL from the intent, binds the
 * title bar, web view and progress bar, installs MyWebViewClient and loads the URL. When the page
 * navigates to a URL containing the jumper path, checkPayResult reads status and transaction_id
 * from the query. Status 1 with an id starts a transaction check that finishes the activity when
 * it completes. Status 0 reports a cancel, and any other status reports a failure. Back and the
 * title's left button report a cancel and set the canceledCheckTransaction flag that was handed to
 * the check.
 */
package com.pelnemex.payment.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.widget.FixedWebView
import com.pelnemex.payment.R
import com.pelnemex.payment.api.callback.PayCallback
import com.pelnemex.payment.api.callback.PayRecord
import com.pelnemex.payment.logic.TransactionCheckLogic
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.pelnemex.payment.ui.holder.PayPalTitleHolder
import com.pelnemex.payment.util.ErrorInfoUtil
import kotlin.jvm.internal.Ref

class PayPalH5Activity : AppCompatActivity() {

    private val tag: String = "PayPalActivity"
    private var title: String? = null

    private var payUrl = ""
    /**
     * Starts true and nothing in this class clears it, so every back press or left-button tap
     * reaches onCancel.
     */
    private var isPaying = true

    private var titleHolder: PayPalTitleHolder? = null
    private var fwvWebView: FixedWebView? = null
    private var pbProgressBar: ProgressBar? = null

    private var activity: Activity? = null
    /**
     * A mutable boolean box shared by reference with TransactionCheckLogic. asyncCheckPayResult
     * resets it to false, and cancelPayment sets it to true.
     */
    private val canceledCheckTransaction = Ref.BooleanRef()

    inner class MyWebViewClient : WebViewClient() {

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            if (pbProgressBar != null) {
                pbProgressBar?.visibility = View.GONE
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            pbProgressBar?.visibility = View.VISIBLE
        }

        override fun onReceivedSslError(
            view: WebView,
            handler:
            SslErrorHandler, error: SslError
        ) {
            // The SSL error handler is settled on every exit from this dialog. Continue calls
            // proceed, while the cancel button, releasing the back key and cancelling the dialog
            // all call cancel. The saved activity serves as the dialog's context.
            val builder = AlertDialog.Builder(activity)
            builder.setMessage(R.string.payment_ssl_alert)
            builder.setPositiveButton(R.string.payment_continue) { _, _ ->
                handler.proceed()
            }
            builder.setNegativeButton(R.string.payment_cancel) { _, _ -> handler.cancel() }
            // Only ACTION_UP of back is consumed here, where it cancels and dismisses. Returning
            // false for other keys leaves them to the dialog's default handling.
            builder.setOnKeyListener { dialog, keyCode, event ->
                if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    handler.cancel()
                    dialog.dismiss()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }
            val dialog = builder.create()
            dialog.setOnCancelListener { handler.cancel() }
            dialog.show()
        }

        // Only non-empty URLs containing the PayPal jumper path are intercepted. Returning true
        // keeps the WebView from loading them, and the activity finishes right away unless
        // checkPayResult started an async check, which finishes it later. All other URLs return
        // false and load normally.
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            val result = view.hitTestResult
            Logger.d(tag, "shouldOverrideUrlLoading url=$url")
            if (!TextUtils.isEmpty(url)) {
                Logger.d(
                    tag,
                    "shouldOverrideUrlLoading: type=" + result.type
                        .toString() + ",extra=" + result.extra
                )
                TextUtils.isEmpty(result.extra)
                if (url.contains("/providers/paypal/jumper?")) {
                    if (checkPayResult(url)) {
                        finishWithAnimation()
                    }
                    return true
                }
            }
            return false
        }
    }

    /**
     * 主动检测一下交易结果
     */
    private fun asyncCheckPayResult(
        transactionId: String,
        listener: PayCallback.IPayListener
    ) {
        // The flag is cleared before each check so that an earlier cancel does not carry over into
        // the new one.
        canceledCheckTransaction.element = false
        TransactionCheckLogic.checkTransaction(
            transactionId,
            listener,
            canceledCheckTransaction
        ) { success ->
            if (success) {
                PayRecord.onPaySuccessRecord()
            }
            finishWithAnimation()
        }
    }

    // 是否完成支付
    private fun checkPayResult(s: String): Boolean {

        // With no PayPal listener registered there is no one to report to, so the method returns
        // true and the caller simply finishes.
        val listener = PayCallback.getInstance().payPalListener ?: return true

        // For example, status=1&transaction_id=abc starts a check for "abc" and returns false.
        // status=0 reports a cancel. status=2 reports a failure with "status is 2", and a missing
        // status reports "status is null"; both return true.
        val uri = Uri.parse(s)
        val transactionId = uri.getQueryParameter("transaction_id")
        val status = uri.getQueryParameter("status")
        if ("1" == status) {
            // 没有返回交易ID时，返回一个失败
            if (transactionId == null || transactionId.isEmpty()) {
                val json = ErrorInfoUtil.getErrorJson(
                    "sdk paying error.",
                    status,
                    "transaction id is null!"
                )
                listener.onFail(transactionId, json)
                return true
            }
            // Returns false so the caller keeps the activity open until the async check finishes
            // it.
            asyncCheckPayResult(transactionId, listener)
            return false
        } else if ("0" == status) {
            //用户取消支付
            listener.onCancel()
            return true
        } else {
            val json = ErrorInfoUtil.getErrorJson(
                "sdk paying error.",
                status,
                "status is $status"
            )
            listener.onFail(transactionId, json)
        }


        return true
    }

    //左上角按钮事件
    private val leftListener = View.OnClickListener {
        cancelPayment()
        finishWithAnimation()
    }

    override fun onBackPressed() {
        cancelPayment()
        finishWithAnimation()
    }

    private fun cancelPayment() {
        if (isPaying) {
            // The flag is set before onCancel so that a transaction check already running sees the
            // cancel.
            canceledCheckTransaction.element = true
            val listener = PayCallback.getInstance().payPalListener
            listener?.onCancel()
        }
    }

    private fun finishWithAnimation() {
        // Both the async check's callback and a user cancel can reach this method; the isFinishing
        // guard keeps finish from running twice.
        if (!isFinishing) {
            finish()
        }
    }

    private fun initView() {
        StatusBarUtil.setStatusBarDarkTheme(this, true)
        titleHolder?.let {
            it.ivLeft.setOnClickListener(leftListener)
            it.tvRight.visibility = View.INVISIBLE
            it.tvTitle.visibility = View.VISIBLE
            it.tvTitle.text = title
        }
        fwvWebView?.webViewClient = MyWebViewClient()
    }

    private fun loadData() {
        fwvWebView?.loadUrl(payUrl)
    }

    private fun parseIntent() {
        val intent = intent
        if (intent != null) {
            title = intent.getStringExtra(TITLE_KEY)
            // A missing URL extra turns into the text "null" through Kotlin's nullable toString,
            // rather than leaving payUrl empty.
            payUrl = intent.getStringExtra(URL_KEY).toString()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_paypal)
        parseIntent()
        // Kept so that MyWebViewClient can build its SSL dialog with this activity as the context.
        this.activity = this

        // The views are bound before initView and loadData because both of those reach them
        // through these fields.
        titleHolder = PayPalTitleHolder.bindHolder(findViewById(R.id.rl_title_layout))
        fwvWebView = findViewById(R.id.fwv_webView)
        pbProgressBar = findViewById(R.id.pb_progressBar)

        initView()

        loadData()
    }

    companion object {
        /**
         * Intent extra keys that callers use to pass the page title and the checkout URL, read
         * back by parseIntent.
         */
        const val TITLE_KEY = "title_key"
        const val URL_KEY = "url_key"
    }
}
