package com.melvovan.lightpdf.user.dialog

import android.content.Context
import android.os.Bundle
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfDialogPasswordErrorBinding
import com.pelnemex.common.business.api.AppConfig

/**
 * Dialog with one text field: a password, a new name or a link. What onSure returns decides what
 * happens: a text is shown as the error, "" keeps the dialog open while the caller checks in the
 * background (it then calls dismiss or changeErrorText), null closes it.
 */
class CommonEditorDialog(
    private val ctx: Context,
    private val callback: PasswordDialogCallback,
    private val title: String = ctx.getString(R.string.lightpdf__lock_file_dialog_title),
    private val isPassword: Boolean = true,
    private val text: String = "",
    private val hint: String = ctx.getString(R.string.lightpdf__please_input_password)
) : AlertDialog(ctx) {

    interface PasswordDialogCallback {
        fun onSure(dialog: CommonEditorDialog, text: String): String?

        /** true closes the dialog. */
        fun onCancel(): Boolean = true
    }

    private lateinit var viewBinding: LightpdfDialogPasswordErrorBinding

    fun changeErrorText(error: String) {
        viewBinding.tvError.text = error
        viewBinding.tvError.visibility = if (error.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewBinding = LightpdfDialogPasswordErrorBinding.inflate(LayoutInflater.from(ctx))
        setContentView(viewBinding.root)

        viewBinding.tvTitle.text = title
        viewBinding.etText.hint = hint
        viewBinding.etText.setText(text)
        viewBinding.etText.setSelection(text.length)
        if (isPassword) {
            viewBinding.etText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        viewBinding.tvCancel.setOnClickListener {
            if (callback.onCancel()) dismiss()
        }
        viewBinding.tvSure.setOnClickListener {
            val error = callback.onSure(this, viewBinding.etText.text.toString().trim())
            if (error == null) dismiss() else changeErrorText(error)
        }
    }

    override fun onStart() {
        super.onStart()
        // The field needs the soft keyboard, which AlertDialog blocks until this flag is cleared.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.decorView?.setBackgroundResource(R.drawable.lightpdf__white_bg_6dp)
        val params = window?.attributes ?: return
        params.width = (AppConfig.screen().screenWidth * 0.85F).toInt()
        window?.attributes = params
        window?.decorView?.setPadding(0, 0, 0, 0)
    }
}
