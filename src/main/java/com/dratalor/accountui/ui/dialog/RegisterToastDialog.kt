/*
 * Shows a transparent, undimmed, toast-like dialog whose message ends in a tappable link that
 * opens the registration screen and closes the dialog.
 */
package com.dratalor.accountui.ui.dialog

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.dratalor.account.main.R
import com.dratalor.accountui.ui.activity.AccountRegisterActivity

class  RegisterToastDialog : DialogFragment(){
    lateinit var tvToast: TextView
    private fun initToastText(activity: Activity) {
        tvToast.setTextColor(Color.WHITE)
        val toastText: String = activity.getString(R.string.account_email_unregister)

        // A '#' in the message marks where the link begins. For "abc#def", split gives
        // ["abc","def"], newToast is "abcdef", start is 3 and end is 6, so "def" becomes the link.
        // Every '#' is removed, and the span always runs to the end.
        val split = toastText.split("#")
        // Without any '#', the view keeps its layout text and is only recoloured white.
        if (split.size < 2) return

        val newToast = toastText.replace("#", "")

        val start = split[0].length
        val end = newToast.length
        val highlightColor: Int = activity.resources.getColor(R.color.account_text_color_privacy)
        val spanBuilder = SpannableStringBuilder(newToast)
        spanBuilder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                AccountRegisterActivity.start(activity, "")
                dismissAllowingStateLoss()
            }

            // Skipping super drops ClickableSpan's default link colour and underline, so the link
            // is drawn in highlightColor only.
            override fun updateDrawState(tp: TextPaint) {
                tp.color = highlightColor
                tvToast.postInvalidate()
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvToast.text = spanBuilder
        // Without LinkMovementMethod the span would not receive taps.
        tvToast.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCanceledOnTouchOutside(true)
        dialog?.window?.let {
            // Window features must be requested before content is set, which is why this happens
            // before the view is returned.
            it.requestFeature(Window.FEATURE_NO_TITLE)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setDimAmount(0.0f)
        }
        return inflater.inflate(R.layout.wxaccount_register_toast_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view is looked up here, so initToastText cannot run any earlier. It is skipped when
        // the fragment has no activity.
        tvToast = view.findViewById<TextView>(R.id.tv_toast)!!
        activity?.let { initToastText(it) }
    }
}
