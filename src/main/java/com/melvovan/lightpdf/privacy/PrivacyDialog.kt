/*
 * Shows a dialog that asks the user to accept updated terms and privacy policy again, and it
 * cannot be dismissed by back or outside taps. onCreate sets the lazily inflated layout, makes the
 * dialog non-cancelable, then calls initView. initView turns two six-character ranges of the
 * message into blue, tappable links that open AccountPolicyActivity through startPolicyActivity.
 * Agreeing clears the "key_flag_show_terms_dialog_update" preference before calling the callback,
 * while exiting ends the process and leaves that flag as it was.
 */
package com.melvovan.lightpdf.privacy

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View

import androidx.core.content.ContextCompat

import com.pelnemex.account.ui.AccountPolicyActivity
import com.pelnemex.common.SpUtils
import com.pelnemex.common.safeStartActivity
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.databinding.LightpdfDialogTermsUpdateBinding

import kotlin.system.exitProcess

/**
 * @description 用户协议、隐私条款确认更新
 */
class PrivacyDialog(
    private val ctx: Context, private val callback: NormalDialogCallback
) : Dialog(
    ctx, R.style.LightPDF_FlutterStyleDialog
) {
    /**
     * Inflated without a parent on first access, which is the setContentView call in onCreate, so
     * the same binding is used later by initView.
     */
    private val viewBinding by lazy {
        LightpdfDialogTermsUpdateBinding.inflate(
            LayoutInflater.from(
                ctx
            )
        )
    }

    private fun initView() {
        val termsText = ctx.getString(R.string.document_scanner__update_privacy)
        val termsStr =
            ctx.getString(R.string.document_scanner__privacy_text_update)
        val privacyStr =
            ctx.getString(R.string.document_scanner__terms_text_update)
        // The range found here opens the terms URL and is located by the text from the
        // terms_text_update resource, which is held in privacyStr.
        val termsStart = termsText.indexOf(privacyStr)
        // Second occurrence of the privacy text
        val privacyStart = termsText.indexOf(termsStr, termsText.indexOf(termsStr) + 1)
        // Both ranges cover exactly six characters from their match, so a match at index 10 is
        // styled over indices 10 to 16.
        val spannableString = SpannableString(termsText)
        // A missing phrase gives -1, and that link is then skipped while the rest of the text
        // still shows.
        if (termsStart != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.lightpdf__text_blue)),
                termsStart,
                termsStart + 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startPolicyActivity(
                        ctx,
                        ctx.getString(R.string.key_Mine_service),
                        ctx.getString(R.string.lightpdf__account__url_terms)
                    )
                }

                // Not calling super keeps ClickableSpan from applying its default link colour and
                // underline, so the colour comes only from the ForegroundColorSpan.
                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, termsStart, termsStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        if (privacyStart != -1) {
            spannableString.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(ctx, R.color.lightpdf__text_blue)),
                privacyStart,
                privacyStart + 6,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    startPolicyActivity(
                        ctx,
                        ctx.getString(R.string.key_privacy_update),
                        ctx.getString(R.string.lightpdf__account__url_privacy)
                    )
                }

                override fun updateDrawState(ds: TextPaint) {
                    ds.isUnderlineText = false
                }
            }, privacyStart, privacyStart + 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        viewBinding.tvContent.text = spannableString
        // Sets the background flashed on a tapped link to white instead of the default highlight.
        viewBinding.tvContent.highlightColor = Color.WHITE
        // Without a LinkMovementMethod the TextView does not route taps to the ClickableSpans, so
        // onClick would never run.
        viewBinding.tvContent.movementMethod = LinkMovementMethod.getInstance()
        viewBinding.tvAgree.text =
            ctx.getString(R.string.document_scanner__privacy_agree_again)
        viewBinding.tvAgree.setOnClickListener {
            // Writing false makes shouldShowTermsUpdateDialog in PrivacyTipsDialogFragment return
            // false from then on.
            SpUtils.putBoolean(it.context, "key_flag_show_terms_dialog_update", false)
            dismiss()
            callback.onSure()
        }
        // Leaving the flag untouched means the update check still passes on the next launch.
        viewBinding.tvExit.setOnClickListener { exitProcess(0) }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        setCanceledOnTouchOutside(false)
        // With cancel disabled, only the agree and exit buttons close this dialog.
        setCancelable(false)
        initView()
    }

    /**
     * Passes the page title and URL as the "title_key" and "url_key" extras read by the policy
     * screen.
     */
    fun startPolicyActivity(ctx: Context, title: String, url: String) {
        val intent = Intent(ctx, AccountPolicyActivity::class.java)
        intent.putExtra("title_key", title)
        intent.putExtra("url_key", url)
        ctx.safeStartActivity(intent)
    }
}
