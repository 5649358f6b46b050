/*
 * Shows a tips dialog with a title, an optional message and up to two buttons, configured from a
 * NormalTitleDialogModel. onCreate inflates the layout and binds the model, and onStart sets the
 * background and makes the window 70 percent of the screen width. Each button calls the optional
 * callback and then dismisses.
 */
package com.melvovan.lightpdf.common.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.pelnemex.common.business.api.AppConfig
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.databinding.LightpdfDialogNormalWithTitleBinding

class NormalTipsWithTitleDialog(
    private val ctx: Context, private val model: NormalTitleDialogModel, private val callback: NormalDialogCallback? = null
) : AlertDialog(ctx) {

    private lateinit var viewBinding: LightpdfDialogNormalWithTitleBinding
    private fun initViews() {
        // The title is set even when it is empty, so its view stays visible. Only the message
        // collapses.
        viewBinding.tvTitle.text = model.title
        viewBinding.tvContent.text = model.content
        viewBinding.tvContent.visibility = if (model.content.isNotEmpty()) View.VISIBLE else View.GONE

        // Button texts are replaced only when they are non-empty, so the layout's own labels are
        // the fallback.
        if (model.sureText.isNotEmpty()) viewBinding.tvSure.text = model.sureText
        if (model.cancelText.isNotEmpty()) viewBinding.tvCancel.text = model.cancelText

        // A blank cancel text hides both the cancel button and the divider, which gives a
        // one-button dialog.
        viewBinding.tvCancel.visibility = if (model.cancelText.isNotEmpty()) View.VISIBLE else View.GONE
        viewBinding.vDivider.visibility = if (model.cancelText.isNotEmpty()) View.VISIBLE else View.GONE

        viewBinding.tvCancel.setOnClickListener {
            callback?.onCancel()
            dismiss()
        }

        viewBinding.tvSure.setOnClickListener {
            callback?.onSure()
            dismiss()
        }
    }

    class NormalTitleDialogModel(
        val title: String = "", val content: String = "", val sureText: String = "", val cancelText: String = ""
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = LightpdfDialogNormalWithTitleBinding.inflate(LayoutInflater.from(ctx))
        setContentView(viewBinding.root)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        // Clears the flag so that the dialog window can take input from the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.decorView?.setBackgroundResource(R.drawable.lightpdf__white_bg)

        // If the window or its attributes are missing, the resize and the padding reset are both
        // skipped.
        val params = window?.attributes ?: return
        // For example, a screenWidth of 1080 gives a width of 756.
        params.width = (AppConfig.screen().screenWidth * 0.7F).toInt()
        window?.attributes = params
        window?.decorView?.setPadding(0, 0, 0, 0)
    }
}
