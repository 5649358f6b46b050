/*
 * Shows a plain tips dialog with a message and up to two buttons, configured from a
 * NormalDialogModel. onCreate inflates and binds the layout, hiding the parts whose text is empty,
 * and onStart resizes the window to a fraction of the screen width. Each button calls the optional
 * callback before it dismisses.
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
import com.melvovan.lightpdf.databinding.LightpdfDialogNormalWithIconBinding

class NormalTipsDialog(
    private val ctx: Context, private val model: NormalDialogModel, private val callback: NormalDialogCallback? = null
) : AlertDialog(ctx) {

    private lateinit var viewBinding: LightpdfDialogNormalWithIconBinding

    private fun initViews() {
        viewBinding.tvContent.text = model.content
        // An empty message hides the text view, so it takes no space.
        viewBinding.tvContent.visibility = if (model.content.isNotEmpty()) View.VISIBLE else View.GONE

        // Empty button texts leave whatever text the layout already defines.
        if (model.sureText.isNotEmpty()) viewBinding.tvSure.text = model.sureText
        if (model.cancelText.isNotEmpty()) viewBinding.tvCancel.text = model.cancelText

        // With no cancel text, the cancel button and its divider are hidden, leaving a single
        // confirm button.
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

    class NormalDialogModel(val content: String = "", val sureText: String = "", val cancelText: String = "")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = LightpdfDialogNormalWithIconBinding.inflate(LayoutInflater.from(ctx))
        setContentView(viewBinding.root)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        // AlertDialog can set this flag on its window; clearing it lets the window interact with
        // the soft keyboard.
        window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        window?.decorView?.setBackgroundResource(R.drawable.lightpdf__white_bg_6dp)

        val params = window?.attributes ?: return
        // For example, a screenWidth of 1080 gives a width of 918.
        params.width = (AppConfig.screen().screenWidth * 0.85F).toInt()
        window?.attributes = params
        // Zero padding lets the rounded background drawable reach the edges of the content.
        window?.decorView?.setPadding(0, 0, 0, 0)
    }
}
