/*
 * Shows a centred two-button confirmation with a title, an optional content prefix and a body, all
 * configured through chained setters after newInstance and before showing. Each text setter stores
 * its value both on the instance and in a companion copy. onCreateDialog reloads the fields from
 * those copies, so a fragment recreated by the system keeps its texts, though not its listeners,
 * which are held only on the instance. initView, called from onCreateView, binds the texts and
 * buttons, and onDismiss fires the dismiss callback however the dialog closes.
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
import com.dratalor.account.main.databinding.WxaccountFragmentDialogBinding

/**
 * 二次确认弹框
 */
class ConfirmDialogFragment : BottomSheetDialogFragment() {

    companion object {

        /**
         * These copies are shared by all instances, so setting up another ConfirmDialogFragment
         * replaces what this one restores on recreation.
         */
        private var titleTextState = ""
        private var contentPrefixState = ""
        private var contentTextState = ""
        private var leftButtonTextState = ""
        private var rightButtonTextState = ""

        /**
         * This clears the shared copies and must precede the setters, or an earlier dialog's texts
         * are reused.
         */
        fun newInstance(): ConfirmDialogFragment{
            titleTextState = ""
            contentPrefixState = ""
            contentTextState = ""
            leftButtonTextState = ""
            rightButtonTextState = ""
            return ConfirmDialogFragment()
        }
    }

    private var titleText = ""
    private var contentPrefix = ""
    private var contentText = ""
    private var leftButtonText = ""
    private var rightButtonText = ""

    private var dismissListener: (() -> Unit)? = null
    private var rightListener: (() -> Unit)? = null
    private var leftListener: (() -> Unit)? = null

    /**
     * 设置标题
     */
    fun setTitleText(text: String): ConfirmDialogFragment {
        titleText = text
        titleTextState = text
        return this
    }

    /**
     * 设置内容前缀
     */
    fun setContentPrefix(text: String): ConfirmDialogFragment {
        contentPrefix = text
        contentPrefixState = text
        return this
    }

    /**
     * 设置内容
     */
    fun setContentText(text: String): ConfirmDialogFragment {
        contentText = text
        contentTextState = text
        return this
    }

    /**
     * 设置左按钮文案
     */
    fun setLeftButtonText(text: String): ConfirmDialogFragment {
        leftButtonText = text
        leftButtonTextState = text
        return this
    }

    /**
     * 设置右按钮文案
     */
    fun setRightButtonText(text: String): ConfirmDialogFragment {
        rightButtonText = text
        rightButtonTextState = text
        return this
    }

    fun setDialogDismissListener(listener: () -> Unit): ConfirmDialogFragment {
        dismissListener = listener
        return this
    }

    fun setRightButtonListener(listener: () -> Unit): ConfirmDialogFragment {
        rightListener = listener
        return this
    }

    fun setLeftButtonListener(listener: () -> Unit): ConfirmDialogFragment {
        leftListener = listener
        return this
    }

    private lateinit var viewBinding: WxaccountFragmentDialogBinding

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If there is no context, the restore below is skipped and the base dialog is returned.
        if (context == null) return super.onCreateDialog(savedInstanceState)

        titleText = titleTextState
        contentPrefix = contentPrefixState
        contentText = contentTextState
        leftButtonText = leftButtonTextState
        rightButtonText = rightButtonTextState

        // A centred AppCompatDialog replaces the bottom-sheet dialog the base class would build.
        val dialog = AppCompatDialog(requireContext(), R.style.AccountTranslucent)
        dialog.window?.attributes?.gravity = Gravity.CENTER
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // onCreateDialog has already run at this point, so initView sees the restored texts.
        viewBinding = WxaccountFragmentDialogBinding.inflate(inflater)
        initView()
        return viewBinding.root
    }

    private fun initView() {
        with(viewBinding) {
            // Each button runs its own listener and then dismisses, after which onDismiss runs the
            // dismiss callback.
            tvCancel.setOnClickListener {
                leftListener?.invoke()
                dismissAllowingStateLoss()
            }
            tvConfirm.setOnClickListener {
                rightListener?.invoke()
                dismissAllowingStateLoss()
            }
            if (titleText.isNotEmpty()) tvTitle.text = titleText
            // Unlike the other texts, the prefix is always written and its view collapses when
            // empty, so any prefix text in the layout never shows.
            tvContentPrefix.visibility = if (contentPrefix.isEmpty()) View.GONE else View.VISIBLE
            tvContentPrefix.text = contentPrefix
            if (contentText.isNotEmpty()) tvContent.text = contentText
            if (leftButtonText.isNotEmpty()) tvCancel.text = leftButtonText
            if (rightButtonText.isNotEmpty()) tvConfirm.text = rightButtonText
        }
    }

    /**
     * Runs on every dismissal, including the button clicks and dismissals not caused by this
     * class.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        dismissListener?.invoke()
    }

}
