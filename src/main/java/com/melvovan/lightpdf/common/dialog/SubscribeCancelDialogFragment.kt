/*
 * Shows a centered, full-width dialog that only its close icon closes for the user, because
 * touching outside it or pressing back does not cancel it. Each dismiss or cancel stores the
 * current time in milliseconds under SP_SHOW_ACTION_TIME_KEY through SpUtils. onStart sizes the
 * window, pads it by 37 dp at the sides and adds the top system inset.
 */
package com.melvovan.lightpdf.common.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentCancelSubscribeBinding

class SubscribeCancelDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // With cancel turned off, the close icon's dismiss call is the user's only way out.
            setCancelable(false)
            setCanceledOnTouchOutside(false)
        }
    }

    private lateinit var viewBinding: LightpdfDialogFragmentCancelSubscribeBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentCancelSubscribeBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    private fun initView() {
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                val params = window.attributes
                params.width = ViewGroup.LayoutParams.MATCH_PARENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Width fills the screen while height follows the content, so with CENTER gravity
                // the card sits in the middle of the screen.
                window.setLayout(params.width, params.height)
                window.setGravity(Gravity.CENTER)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
                    val padding = 37.dp2px()
                    // Bottom padding is 0, so only the status-bar inset and the fixed side margins
                    // apply.
                    view.setPadding(padding, windowInsets.systemWindowInsetTop, padding, 0)
                    windowInsets
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun dismiss() {
        super.dismiss()
        // The timestamp is written after super.dismiss, and only while the fragment still has a
        // context; once it is detached, nothing is stored.
        context?.let {
            SpUtils.putLong(it, SP_SHOW_ACTION_TIME_KEY, System.currentTimeMillis())
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancel records the same timestamp as dismiss, under the same key.
        context?.let {
            SpUtils.putLong(it, SP_SHOW_ACTION_TIME_KEY, System.currentTimeMillis())
        }
    }

    companion object {
        private const val SP_SHOW_ACTION_TIME_KEY = "sp_show_action_time_key"
        fun getInstance() = SubscribeCancelDialogFragment()
    }
}
