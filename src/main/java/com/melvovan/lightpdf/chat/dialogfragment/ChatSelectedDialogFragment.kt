/*
 * Shows a small popup at the top-end corner that offers two actions, file and link. Each tap
 * forwards to OnChatDialogClickListener and then dismisses the popup. The caller supplies the
 * listener through getInstance. It is kept only in a field, not in the arguments.
 */
package com.melvovan.lightpdf.chat.dialogfragment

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
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentChatBinding

class ChatSelectedDialogFragment : BaseDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentChatBinding
    /**
     * Nullable: when it is unset, such as on a fragment the system recreated without getInstance,
     * taps only dismiss.
     */
    private var callback: OnChatDialogClickListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style has to be set before super.onCreate so that the dialog built in onCreateDialog
        // uses it.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_PopupDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LightpdfDialogFragmentChatBinding.inflate(inflater).run {
            viewBinding = this
            root
        }
    }

    private fun initView() {
        viewBinding.llFile.setOnClickListener {
            // The callback runs before dismiss, while the fragment is still attached.
            callback?.onFileClick()
            dismiss()
        }
        viewBinding.llLink.setOnClickListener {
            callback?.onLinkClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog ?: return
        dialog.window?.apply {
            // Wrapped size, anchored top-end. Content is padded 17dp from the end edge and 41dp
            // plus the top inset from the top, which places the popup below the status bar.
            setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            setGravity(Gravity.TOP or Gravity.END)
            decorView.systemUiVisibility = decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            ViewCompat.setOnApplyWindowInsetsListener(decorView) { v, insets ->
                v.setPadding(
                    0,
                    41.dp2px() + insets.systemWindowInsetTop,
                    17.dp2px(),
                    insets.systemWindowInsetBottom
                )
                insets
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        fun getInstance(callback: OnChatDialogClickListener): ChatSelectedDialogFragment {
            val fragment = ChatSelectedDialogFragment()
            // Set directly on the instance rather than passed through arguments.
            fragment.callback = callback
            return fragment
        }
    }

    /**
     * Receives the user's choice. Exactly one method fires per tap, just before the popup closes.
     */
    interface OnChatDialogClickListener {
        fun onFileClick()
        fun onLinkClick()
    }
}
