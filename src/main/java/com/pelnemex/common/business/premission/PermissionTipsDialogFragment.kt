/*
 * Shows a frameless, cancelable dialog at the top of the screen with a title and body taken from
 * fragment arguments. getInstance puts both strings in a Bundle, onCreate reads them back,
 * onCreateView inflates the binding and onViewCreated writes the text, so the text is rebuilt when
 * the fragment is recreated. onStart then stretches the window to full width and pads it below the
 * status bar.
 */
package com.pelnemex.common.business.premission

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.pelnemex.common.business.R
import com.pelnemex.common.business.databinding.CommonBusinessPermissionLayoutBinding
import com.pelnemex.common.dp2px

class PermissionTipsDialogFragment: BaseDialogFragment(){
    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_CONTENT = "extra_content"

        fun getInstance(title: String, content: String): PermissionTipsDialogFragment {
            val f = PermissionTipsDialogFragment()

            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putString(EXTRA_CONTENT, content)
            f.arguments = bundle
            return f
        }
    }

    private var title: String = ""
    private var content: String = ""

    private lateinit var viewBinding: CommonBusinessPermissionLayoutBinding


    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate, so it is already in place when onCreateDialog
        // builds the dialog.
        setStyle(STYLE_NO_FRAME, R.style.CommonBusiness_CustomDialog)
        super.onCreate(savedInstanceState)
        // Missing arguments or keys fall back to empty text, never null.
        title = arguments?.getString(EXTRA_TITLE) ?: ""
        content = arguments?.getString(EXTRA_CONTENT) ?: ""
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Both back and outside taps close the dialog.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without a parent; the window size is set later in onStart instead.
        viewBinding = CommonBusinessPermissionLayoutBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onStart() {
        super.onStart()
        // The dialog or its window can be null, so the layout is only adjusted when both exist.
        val window = dialog?.window
        window?.let {
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            it.setGravity(Gravity.TOP)
            it.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            // LAYOUT_STABLE and LAYOUT_HIDE_NAVIGATION let the content draw behind the system
            // bars, which is why the listener below has to add the status bar inset back as top
            // padding.
            it.decorView.systemUiVisibility =
                it.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            // On each inset pass the view gets 37dp side padding, the top system inset as top
            // padding and none at the bottom; the insets are returned unchanged.
            ViewCompat.setOnApplyWindowInsetsListener(it.decorView) { v, insets ->
                v.setPadding(37.dp2px(), insets.systemWindowInsetTop, 37.dp2px(), 0)
                insets
            }
        }
    }

    private fun initView() {
        viewBinding.tvTitle.text = title
        viewBinding.tvContent.text = content
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }
}
