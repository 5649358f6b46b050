/*
 * Shows a first-run consent dialog for the user agreement and privacy policy, with companion
 * helpers that decide whether it or the update dialog should appear. Both checks return false when
 * the "category" metadata equals "chn-googleplay" or LocalEnvUtil.isCN() is false, and otherwise
 * they read a SharedPreferences flag. The system creates the dialog in onCreateDialog with back
 * and outside-tap dismissal blocked. onCreateView inflates the binding, onViewCreated wires the
 * buttons, and onStart sizes the window and applies insets. Agreeing records the choice with
 * updateShowStatus and calls the callback, while disagreeing ends the process.
 */
package com.melvovan.lightpdf.privacy

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager

import androidx.core.view.ViewCompat

import com.pelnemex.auth.util.AccountPolicyUtil
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.SpUtils
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.pelnemex.common.function.DeviceInfoUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentPrivacyTipsBinding

import kotlin.system.exitProcess

/**
 * @description 用户协议、隐私条款确认
 */
class PrivacyTipsDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * The callback is kept only in a field, not in the fragment arguments, so an instance the
         * system recreates has a null callback and agreeing then calls nothing.
         */
        fun getInstance(
            callback: NormalDialogCallback
        ): PrivacyTipsDialogFragment {
            val fragment = PrivacyTipsDialogFragment()
            fragment.callback = callback
            return fragment
        }

        /**
         * 判断是否显示协议提示
         */
        fun shouldShowTermsDialog(context: Context?): Boolean {
            // Missing metadata compares unequal to "chn-googleplay", so it does not block the
            // dialog. The flag defaults to true, so the dialog shows until updateShowStatus writes
            // false.
            return !"chn-googleplay".equals(DeviceInfoUtil.getAppMetaData(context, "category")) && LocalEnvUtil.isCN()
                    && SpUtils.getBoolean(context, "key_flag_show_terms_dialog", true)
        }

        fun shouldShowTermsUpdateDialog(context: Context?): Boolean {
            // The flag defaults to false here, so this returns true only after something stores
            // true. PrivacyDialog stores false again when the user agrees.
            return !"chn-googleplay".equals(DeviceInfoUtil.getAppMetaData(context, "category")) && LocalEnvUtil.isCN()
                    && SpUtils.getBoolean(context, "key_flag_show_terms_dialog_update", false)
        }

        fun updateShowStatus(context: Context?) {
            SpUtils.putBoolean(context, "key_flag_show_terms_dialog", false)
        }
    }

    private var callback: NormalDialogCallback? = null

    private lateinit var viewBinding: LightpdfDialogFragmentPrivacyTipsBinding

    private fun initView() {
        viewBinding.tvPrivacy.setOnClickListener {
            // The fragment's context is null once it is detached, and the policy screen is opened
            // only when that context is an Activity.
            val activity = context
            activity ?: return@setOnClickListener
            if (activity is Activity) {
                //跳转隐私政策
                AccountPolicyUtil.startPolicyActivity(
                    activity,
                    activity.getString(R.string.key_Mine_privacy),
                    activity.getString(R.string.lightpdf__account__url_privacy)
                )
            }
        }
        viewBinding.tvTerms.setOnClickListener {
            val activity = context
            activity ?: return@setOnClickListener
            if (activity is Activity) {
                //用户协议
                AccountPolicyUtil.startPolicyActivity(
                    activity,
                    activity.getString(R.string.key_Mine_service),
                    activity.getString(R.string.lightpdf__account__url_terms)
                )
            }
        }
        viewBinding.tvAgree.setOnClickListener {
            dismiss()
            // The view's context is still valid after dismiss, so the flag is saved even though
            // the dialog is already closing.
            updateShowStatus(it.context)
            callback?.onSure()
        }
        viewBinding.tvDisagree.setOnClickListener {
            dismiss()
            exitProcess(0)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setStyle has effect only before the dialog is created, so it runs ahead of
        // super.onCreate.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(false)
        // Returning true for KEYCODE_BACK consumes both the down and up events, so back never
        // reaches the dialog's own handling.
        dialog.setOnKeyListener { dialog, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }
        dialog.setCanceledOnTouchOutside(false)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent. The lateinit binding must be set here before onViewCreated
        // calls initView.
        viewBinding =
            LightpdfDialogFragmentPrivacyTipsBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window = dialog.window
            if (window != null) {
                // The window exists only after the dialog is created, so sizing is done in
                // onStart: full width, wrapped height, centred.
                window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                window.setGravity(Gravity.CENTER)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // These flags let the content lay out beneath the navigation bar, and the insets
                // listener then decides the padding.
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                // Pads 37 dp on each side and the status-bar inset at the top, with no bottom
                // padding. Returning the insets unchanged leaves them available to child views.
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                    v.setPadding(
                        37.dp2px(),
                        insets.systemWindowInsetTop,
                        37.dp2px(),
                        0
                    )
                    insets
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding used by the click listeners is already
        // initialised.
        initView()
    }
}
