/*
 * Shows a cancellable bottom sheet of actions, and each tap is forwarded to an
 * ImportDialogCallback before the sheet dismisses. getInstance stores the callback in a field and
 * the scanner flag in the arguments. onCreate reads the flag back, and initView, run from
 * onViewCreated, uses it together with isShowAIFunction to hide rows before wiring the clicks.
 * Because the callback is held only in the field, a fragment rebuilt from its arguments has a null
 * callback, and its taps just dismiss.
 */
package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.util.isShowAIFunction
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentAddFunctionBinding

class AddFunctionDialogFragment : BaseBottomDialogFragment() {

    companion object {

        /**
         * Arguments key for the scanner flag, written by getInstance and read in onCreate.
         */
        private const val EXTRA_SHOW_SCANNER = "extra_show_scanner"

        /**
         * showScanner defaults to false, so the scanner row stays hidden unless the caller asks
         * for it.
         */
        fun getInstance(
            showScanner: Boolean = false,
            callback: ImportDialogCallback
        ): AddFunctionDialogFragment {
            return AddFunctionDialogFragment().apply {
                this.callback = callback
                this.arguments = Bundle().apply {
                    putBoolean(EXTRA_SHOW_SCANNER, showScanner)
                }
            }
        }
    }

    /**
     * Stays false until onCreate copies it from the arguments.
     */
    private var showScanner = false

    interface ImportDialogCallback {
        fun aiTalkLink()

        fun aiTalkDoc()

        fun startScanner()

        fun allTools()
    }

    private lateinit var viewBinding: LightpdfDialogFragmentAddFunctionBinding
    private var callback: ImportDialogCallback? = null

    private fun initView() {
        // The chat heading and the chat row are shown or hidden together.
        viewBinding.tvStartChat.apply {
            visibility = if (isShowAIFunction()) View.VISIBLE else View.GONE
        }
        viewBinding.llAiChat.apply {
            visibility = if (isShowAIFunction()) View.VISIBLE else View.GONE
        }

        // llAlbum maps to aiTalkLink and llFolder maps to aiTalkDoc, each calling the callback
        // before dismissing.
        viewBinding.llAlbum.setOnClickListener {
            callback?.aiTalkLink()
            dismiss()
        }

        viewBinding.llFolder.setOnClickListener {
            callback?.aiTalkDoc()
            dismiss()
        }

        // The scanner heading and the scanner row both follow the showScanner flag.
        viewBinding.tvNew.apply {
            visibility = if (showScanner) View.VISIBLE else View.GONE
        }
        viewBinding.llScanner.apply {
            visibility = if (showScanner) View.VISIBLE else View.GONE
        }

        viewBinding.llScanner.setOnClickListener {
            callback?.startScanner()
            dismiss()
        }

        // This row's visibility is not set here, so it keeps its layout value.
        viewBinding.llAllTools.setOnClickListener {
            callback?.allTools()
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to false, the same default as getInstance.
        showScanner = arguments?.getBoolean(EXTRA_SHOW_SCANNER, false) ?: false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back presses and touches outside both close the sheet.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated with no parent, and the root becomes the fragment's view.
        viewBinding = LightpdfDialogFragmentAddFunctionBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView()
    }
}
