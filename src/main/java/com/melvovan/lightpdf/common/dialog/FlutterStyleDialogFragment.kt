/*
 * Builds a confirmation dialog as a DialogFragment that shows an icon, a message and two buttons.
 * getInstance packs the icon, texts and callback; onCreate reads the values back from the
 * arguments, and onViewCreated binds them once the view exists. Each button reports to the
 * callback and then dismisses. onStart stretches the window to full width and lays it out behind
 * the navigation bar, using window insets to keep the content below the status bar.
 */
package com.melvovan.lightpdf.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentFlutterStyleBinding

class FlutterStyleDialogFragment : BaseDialogFragment() {

    /**
     * Assigned in onCreateView, so it must not be read before the view has been created.
     */
    private lateinit var viewBinding: LightpdfDialogFragmentFlutterStyleBinding

    private var resId: Int = 0
    private var content: String = ""
    private var sureText: String = ""
    private var cancelText: String = ""
    /**
     * Held only in this field and not in the arguments, so a fragment that the system recreates
     * has no callback and its buttons only dismiss.
     */
    private var callback: NormalDialogCallback? = null

    private fun initView() {
        viewBinding.ivIcon.setImageResource(resId)
        viewBinding.tvContent.text = content
        viewBinding.tvSure.text = sureText
        viewBinding.tvCancel.text = cancelText

        viewBinding.tvSure.setOnClickListener {
            callback?.onSure()
            dismiss()
        }
        viewBinding.tvCancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate so that the frameless style is in place when onCreateDialog
        // builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)

        // The default drawable applies only when there are no arguments at all, because
        // Bundle.getInt returns 0 for a missing key.
        resId = arguments?.getInt(EXTRA_ICON_RES_ID) ?: R.drawable.lightpdf__dialog_need_vip_icon
        content = arguments?.getString(EXTRA_CONTENT) ?: ""
        sureText = arguments?.getString(EXTRA_SURE_TEXT) ?: ""
        cancelText = arguments?.getString(EXTRA_CANCEL_TEXT) ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dlg = super.onCreateDialog(savedInstanceState)
        // Back and taps outside the dialog close it without calling either callback method.
        dlg.setCancelable(true)
        dlg.setCanceledOnTouchOutside(true)

        return dlg
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, so the root's own layout params are not applied and the window
        // size comes from setLayout in onStart.
        viewBinding = LightpdfDialogFragmentFlutterStyleBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()

        val window = dialog?.window
        window?.apply {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(Gravity.CENTER)

            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // Adds the layout flags to the ones already set, which lets the content extend under
            // the navigation bar.
            val option = (decorView.systemUiVisibility
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
            decorView.systemUiVisibility = option

            // Keep the content below the status bar with fixed horizontal margins
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { view, windowInsets ->
                val insetTop = windowInsets.systemWindowInsetTop
                // For example, a 24 px top inset gives a top padding of 24 and side padding of 37
                // converted by dp2px. The insets are returned unconsumed, so child views still
                // receive them.
                view.setPadding(37.dp2px(), insetTop, 37.dp2px(), 0)

                windowInsets
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after onCreate has filled the fields, so the views show the values from the
        // arguments.
        initView()
    }

    fun setCallback(cb: NormalDialogCallback) {
        callback = cb
    }

    companion object {
        private const val EXTRA_ICON_RES_ID = "extra_res_id"
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_SURE_TEXT = "extra_sure_text"
        private const val EXTRA_CANCEL_TEXT = "extra_cancel_text"

        fun getInstance(
            resId: Int, content: String, sure: String, cancel: String, callback: NormalDialogCallback
        ): FlutterStyleDialogFragment {
            val fragment = FlutterStyleDialogFragment()
            val bundle = Bundle().apply {
                putInt(EXTRA_ICON_RES_ID, resId)
                putString(EXTRA_CONTENT, content)
                putString(EXTRA_SURE_TEXT, sure)
                putString(EXTRA_CANCEL_TEXT, cancel)
            }
            fragment.setCallback(callback)
            // The icon and texts travel in the arguments, so they survive recreation.
            fragment.arguments = bundle
            return fragment
        }
    }
}
