/*
 * Shows a centred account-binding prompt with a title, a body and two buttons, whose texts and
 * callbacks are set through chained setters after newInstance and before the fragment is shown.
 * Each text setter writes both an instance field and a companion copy. onCreateDialog copies the
 * companion values back into the fields, so a fragment rebuilt by the system with the no-arg
 * constructor still shows the texts, while the listeners live only on the instance. onCreateView
 * then inflates the layout, and initView applies the texts and click handlers. Every way of
 * closing ends in onDismiss, which runs the dismiss callback.
 */
package com.dratalor.accountui.ui.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dratalor.account.main.R
import com.dratalor.account.main.databinding.WxaccountFragmentDialogBindBinding

/**
 * 绑定用户弹框
 */
class BindDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * These copies are shared by every instance of this class, so configuring a second dialog
         * overwrites the texts that the first one restores on recreation.
         */
        private var isOnlyHintState = false
        private var titleTextState = ""
        private var contentTextState = ""
        private var leftButtonTextState = ""
        private var rightButtonTextState = ""

        /**
         * Call this before the setters: it clears the shared copies, so values from an earlier
         * dialog do not leak into this one.
         */
        fun newInstance(): BindDialogFragment {
            isOnlyHintState = false
            titleTextState = ""
            contentTextState = ""
            leftButtonTextState = ""
            rightButtonTextState = ""
            return BindDialogFragment()
        }
    }

    private var titleText = ""
    private var contentText = ""
    private var leftButtonText = ""
    private var rightButtonText = ""

    private var dismissListener: (() -> Unit)? = null
    private var rightListener: (() -> Unit)? = null
    private var leftListener: (() -> Unit)? = null

    private var isOnlyHint: Boolean = false

    /**
     * 设置标题
     */
    fun setTitleText(text: String): BindDialogFragment {
        titleText = text
        titleTextState = text
        return this
    }

    /**
     * 设置内容
     */
    fun setContentText(text: String): BindDialogFragment {
        contentText = text
        contentTextState = text
        return this
    }

    /**
     * 设置左按钮文案
     */
    fun setLeftButtonText(text: String): BindDialogFragment {
        leftButtonText = text
        leftButtonTextState = text
        return this
    }

    /**
     * 设置右按钮文案
     */
    fun setRightButtonText(text: String): BindDialogFragment {
        rightButtonText = text
        rightButtonTextState = text
        return this
    }

    fun setDialogDismissListener(listener: () -> Unit): BindDialogFragment {
        dismissListener = listener
        return this
    }

    fun setRightButtonListener(listener: () -> Unit): BindDialogFragment {
        rightListener = listener
        return this
    }

    fun setLeftButtonListener(listener: () -> Unit): BindDialogFragment {
        leftListener = listener
        return this
    }


    /**
     * Also mirrored to the companion. When true, initView replaces the title and left button text
     * and hides the close and right buttons.
     */
    fun setOnlyHint(isOnlyHint: Boolean): BindDialogFragment {
        this.isOnlyHint = isOnlyHint
        isOnlyHintState = isOnlyHint
        return this
    }

    private lateinit var viewBinding: WxaccountFragmentDialogBindBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Without a context the field restore is skipped and the base dialog is returned.
        if (context == null) return super.onCreateDialog(savedInstanceState)

        isOnlyHint = isOnlyHintState
        titleText = titleTextState
        contentText = contentTextState
        leftButtonText = leftButtonTextState
        rightButtonText = rightButtonTextState

        // A plain AppCompatDialog, centred on screen, is used instead of the bottom-sheet dialog
        // the base class would create.
        val dialog = AppCompatDialog(requireContext(), R.style.AccountTranslucent)
        dialog.window?.attributes?.gravity = Gravity.CENTER
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The dialog is created before onCreateView runs, so the fields restored in onCreateDialog
        // are already in place when initView reads them.
        viewBinding = WxaccountFragmentDialogBindBinding.inflate(inflater)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        with(viewBinding) {
            // Closing via the icon runs neither button listener, only the dismiss callback through
            // onDismiss.
            ivClose.setOnClickListener { dismissAllowingStateLoss() }
            tvKnow.setOnClickListener {
                leftListener?.invoke()
                dismissAllowingStateLoss()
            }
            tvHow.setOnClickListener {
                rightListener?.invoke()
                dismissAllowingStateLoss()
            }
            // An empty text keeps whatever the layout defines for that view.
            if (titleText.isNotEmpty()) tvTitle.text = titleText
            if (contentText.isNotEmpty()) tvContent.text = contentText
            if (leftButtonText.isNotEmpty()) tvKnow.text = leftButtonText
            if (rightButtonText.isNotEmpty()) tvHow.text = rightButtonText
            // This runs after the custom texts, so in hint mode a set title or left button text is
            // overwritten, while the content text still shows.
            if (isOnlyHint) { // 仅弹出错误提示
                tvTitle.text = getString(R.string.account_bind_fail)
                ivClose.visibility = View.GONE
                tvHow.visibility = View.GONE
                tvKnow.text = getString(R.string.account_center_confirm)
            }


        }
    }

    /**
     * Also reached after a button click, so that button's listener runs first and the dismiss
     * callback second.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

}
