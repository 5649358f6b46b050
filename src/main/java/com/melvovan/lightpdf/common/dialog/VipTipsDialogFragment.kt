/*
 * Shows a centred upgrade prompt when a feature limit is reached, with a message, a confirm button
 * and a cancel button. getInstanceByType picks the texts for a LimitType and builds the fragment
 * through getInstance, which puts the texts and the type's ordinal into the arguments and keeps
 * the callback in a field. onCreate reads the arguments back, and each button click sets
 * userClick, calls the callback, then dismisses. onDismiss logs a cancel event only when neither
 * button closed the dialog. getSource turns each LimitType into the source string used in those
 * logs and passed to VipActivity.
 */
package com.melvovan.lightpdf.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentVipTipsBinding
import com.melvovan.lightpdf.user.vip.VipActivity

class VipTipsDialogFragment : BaseDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentVipTipsBinding

    private var content: String = ""
    private var sureText: String = ""
    private var cancelText: String = ""
    /**
     * This default only holds until onCreate runs; after that, a missing argument gives ordinal 0,
     * which is SCANNER_IMAGE.
     */
    private var limitType: LimitType = LimitType.CHAT_LINK_LIMIT

    private var callback: VipDialogCallback? = null

    /**
     * Set by either button before it calls dismiss, so onDismiss can tell a button close from a
     * back press, an outside tap or any other dismissal.
     */
    private var userClick = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here so it is in place before onCreateDialog builds the dialog.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)
        // Restored by the system, the fragment has lost its callback and closes instead of
        // showing buttons that would do nothing.
        if (callback == null) dismiss()
        arguments?.apply {
            content = getString(EXTRA_CONTENT) ?: ""
            sureText = getString(EXTRA_SURE_TEXT) ?: ""
            cancelText = getString(EXTRA_CANCEL_TEXT) ?: ""
        }
        val limitTypeOrdinal = arguments?.getInt(EXTRA_LIMIT_TYPE, 0) ?: 0
        // The ordinal indexes values(), so stored arguments depend on the enum's declaration
        // order; for example, CHAT_LINK_LIMIT is stored as 13. An ordinal outside 0..22 would make
        // this index throw.
        limitType = LimitType.values()[limitTypeOrdinal]
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // onCreateDialog runs after onCreate, so limitType has already been read here.
        // isCancelable controls the back key, and the next line controls taps outside the dialog.
        isCancelable = canCancelDialog()
        dialog.setCanceledOnTouchOutside(canCancelDialog())
        return dialog
    }

    /**
     * Only CHAT_SCANNER_LIMIT and CHAT_PAGE_LIMIT return false; for those two types a button is
     * the only way to close the dialog.
     */
    private fun canCancelDialog(): Boolean {
        return when (limitType) {
            LimitType.CHAT_SCANNER_LIMIT, LimitType.CHAT_PAGE_LIMIT -> false
            else -> true
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // With no parent, the root's XML layout params are not applied, so onStart sizes the
        // window instead.
        viewBinding = LightpdfDialogFragmentVipTipsBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // onDismiss also runs after a button click, because both click handlers call dismiss;
        // userClick keeps those closes out of the cancel_vip_dialog log.
        if (!userClick) {
            uploadUserBehaviorWithSourceAndOtherType(
                "cancel_vip_dialog", getSource(limitType)
            )
        }
    }

    private fun initView() {
        viewBinding.apply {
            tvTips.text = content
            tvSubmit.text = sureText
            tvCancel.text = cancelText

            // userClick must be set before dismiss so that onDismiss sees it. The callback runs
            // while the dialog is still showing.
            tvSubmit.setOnClickListener {
                userClick = true
                callback?.onSure(this@VipTipsDialogFragment)
                dismiss()
            }
            tvCancel.setOnClickListener {
                userClick = true
                callback?.onCancel(this@VipTipsDialogFragment)
                dismiss()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                // The window spans the full width, its height wraps the content, and it is centred
                // vertically.
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                window.setGravity(Gravity.CENTER)
                // The window draws behind the system bars, and the layout flags let content extend
                // under the navigation bar while the layout stays stable.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                val decorViewFlags = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
                window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or decorViewFlags

                // The decor view is padded 37dp on each side, by the status bar inset at the top
                // and by 0 at the bottom. The insets are returned unchanged.
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { v, insets ->
                    v.setPadding(37.dp2px(), insets.systemWindowInsetTop, 37.dp2px(), 0)
                    insets
                }
            }
        }
    }

    companion object {
        private const val EXTRA_CONTENT = "extra_content"
        private const val EXTRA_SURE_TEXT = "extra_sure_text"
        private const val EXTRA_CANCEL_TEXT = "extra_cancel_text"
        private const val EXTRA_LIMIT_TYPE = "extra_limit_type"

        /**
         * Every value except the callback goes into the arguments, so only the texts and the type
         * survive recreation.
         */
        fun getInstance(
            content: String, sure: String, cancel: String, limitType: LimitType,
            callback: VipDialogCallback
        ): VipTipsDialogFragment {
            return VipTipsDialogFragment().also {
                val args = Bundle()
                args.putString(EXTRA_CONTENT, content)
                args.putString(EXTRA_SURE_TEXT, sure)
                args.putString(EXTRA_CANCEL_TEXT, cancel)
                args.putInt(EXTRA_LIMIT_TYPE, limitType.ordinal)
                // The callback is held in a field and not in the Bundle. If the system recreates
                // the fragment from its arguments, callback is null and onCreate closes it.
                it.callback = callback
                it.arguments = args
            }
        }

        /**
         * The when covers all 23 LimitType values with no else branch, so adding an enum entry
         * fails to compile until it is mapped here. Several types share a source; for example, all
         * four COMPRESS types give "compress_limit".
         */
        fun getSource(limitType: LimitType): String {
            when (limitType) {
                LimitType.CHAT_SCANNER_LIMIT -> {
                    return "chat_scanner_limit"
                }
                LimitType.CHAT_PAGE_LIMIT -> {
                    return "chat_page_200_limit"
                }
                LimitType.CHAT_LINK_LIMIT -> {
                    return "chat_link_limit"
                }
                LimitType.CHAT_MULTI_LIMIT -> {
                    return "chat_multi_limit"
                }
                LimitType.CHAT_CONVERSATION_LIMIT -> {
                    return "chat_conversation_limit"
                }
                LimitType.CLOUD_UPLOAD_LIMIT -> {
                    return "cloud_upload_limit"
                }
                LimitType.COMPRESS_SIZE, LimitType.COMPRESS_MULTI_SIZE,
                LimitType.COMPRESS_NORMAL, LimitType.COMPRESS_MULTI -> {
                    return "compress_limit"
                }
                LimitType.REMOVE_WATERMARK_MULTI_LIMIT -> {
                    return "remove_watermark_multi_limit"
                }
                LimitType.REMOVE_WATERMARK_LIMIT -> {
                    return "remove_watermark_limit"
                }
                LimitType.PAPER_ERASURE_LIMIT -> {
                    return "paper_erasure_limit"
                }
                LimitType.CHAT_PDF_LIMIT -> {
                    return "chat_only_pdf_limit"
                }
                LimitType.SCANNER_IMAGE -> {
                    return "scanner_limit"
                }
                LimitType.SCANNER_BOOK_IMAGE -> {
                    return "book_scan_limit"
                }
                LimitType.OCR_IMAGE, LimitType.OCR_IMAGE_MULTI -> {
                    return "ocr_file_limit"
                }
                LimitType.OCR_TO_TEXT -> {
                    return "ocr_image_limit"
                }
                LimitType.CONVERT_PAGE, LimitType.CONVERT_MULTI_PAGE, LimitType.IMAGE_LIMIT -> {
                    return "convert_limit"
                }
                LimitType.MERGE_MULTI -> {
                    return "merge_limit"
                }
            }
        }

        /**
         * Builds a dialog whose confirm text is always the same string, while the cancel and
         * content texts depend on type. function is optional and runs after VipActivity is
         * started, and cancelBlock runs after the cancel click is logged. For example,
         * COMPRESS_MULTI gets the else cancel text, the vip_multi_tips content and the source
         * "compress_limit".
         */
        fun getInstanceByType(
            context: Context,
            type: LimitType,
            function: ((VipTipsDialogFragment) -> Unit)? = null,
            cancelBlock: (VipTipsDialogFragment) -> Unit
        ): VipTipsDialogFragment {
            val sureString = context.getString(R.string.lightpdf__update_rightnow)
            // Chat limits get a "next time" label and conversation and cloud upload limits get a
            // delete label. COMPRESS_SIZE and COMPRESS_MULTI_SIZE get "update later", and every
            // other type falls to the else text.
            val cancelString =
                when (type) {
                    LimitType.CHAT_SCANNER_LIMIT, LimitType.CHAT_PAGE_LIMIT,
                    LimitType.CHAT_LINK_LIMIT, LimitType.CHAT_MULTI_LIMIT -> {
                        context.getString(R.string.lightpdf__chat_vip_next_time)
                    }
                    LimitType.CHAT_CONVERSATION_LIMIT, LimitType.CLOUD_UPLOAD_LIMIT -> {
                        context.getString(R.string.lightpdf__vip_dialog_to_delete)
                    }
                    LimitType.COMPRESS_SIZE, LimitType.COMPRESS_MULTI_SIZE -> {
                        context.getString(R.string.lightpdf__update_later)
                    }
                    else -> {
                        context.getString(R.string.lightpdf__language_level_up_cancel)
                    }
                }
            // Unlike the cancel text, this when has no else, so every type needs its own branch
            // here too.
            val content =
                when (type) {
                    LimitType.CHAT_SCANNER_LIMIT -> {
                        context.getString(R.string.lightpdf__update_vip_chat_scanner_multi)
                    }
                    LimitType.CHAT_PAGE_LIMIT -> {
                        context.getString(R.string.lightpdf__chat_page_tips)
                    }
                    LimitType.CHAT_LINK_LIMIT -> {
                        context.getString(R.string.lightpdf__link_limit)
                    }
                    LimitType.CHAT_MULTI_LIMIT -> {
                        context.getString(R.string.lightpdf__update_vip_chat_multi)
                    }
                    LimitType.CHAT_CONVERSATION_LIMIT -> {
                        context.getString(R.string.lightpdf__chat_conversation_three_tips)
                    }
                    LimitType.CLOUD_UPLOAD_LIMIT -> {
                        context.getString(R.string.lightpdf__cloud_upload_limit)
                    }
                    LimitType.COMPRESS_SIZE, LimitType.COMPRESS_NORMAL -> {
                        context.getString(R.string.lightpdf__update_vip_compress_single)
                    }
                    LimitType.COMPRESS_MULTI_SIZE, LimitType.COMPRESS_MULTI -> {
                        context.getString(R.string.lightpdf__vip_multi_tips)
                    }
                    LimitType.REMOVE_WATERMARK_MULTI_LIMIT -> {
                        context.getString(R.string.lightpdf__update_vip_remove_watermark_multi)
                    }
                    LimitType.REMOVE_WATERMARK_LIMIT -> {
                        context.getString(R.string.lightpdf__update_vip_remove_watermark)
                    }
                    LimitType.PAPER_ERASURE_LIMIT -> {
                        context.getString(R.string.lightpdf__paper_erasure_tips)
                    }
                    LimitType.CHAT_PDF_LIMIT -> {
                        context.getString(R.string.lightpdf__chat_only_pdf_tips)
                    }
                    LimitType.SCANNER_IMAGE, LimitType.SCANNER_BOOK_IMAGE -> {
                        context.getString(R.string.lightpdf__update_vip_file_scanner)
                    }
                    LimitType.OCR_IMAGE_MULTI -> {
                        context.getString(R.string.lightpdf__update_vip_ocr_multi)
                    }
                    LimitType.OCR_IMAGE -> {
                        context.getString(R.string.lightpdf__update_vip_ocr)
                    }
                    // OCR_TO_TEXT shows the same message as OCR_IMAGE, but getSource reports it as
                    // "ocr_image_limit" rather than "ocr_file_limit".
                    LimitType.OCR_TO_TEXT -> {
                        context.getString(R.string.lightpdf__update_vip_ocr)
                    }
                    LimitType.CONVERT_PAGE -> {
                        context.getString(R.string.lightpdf__update_vip_convert_single)
                    }
                    LimitType.CONVERT_MULTI_PAGE -> {
                        context.getString(R.string.lightpdf__update_vip_convert_multi)
                    }
                    LimitType.MERGE_MULTI -> {
                        context.getString(R.string.lightpdf__update_vip_merge)
                    }
                    LimitType.IMAGE_LIMIT -> {
                        context.getString(R.string.lightpdf__vip_multi_tips)
                    }
                }

            return getInstance(
                content = content, sure = sureString,
                cancel = cancelString, limitType = type,
                callback = object : VipDialogCallback {
                    // VipActivity receives the same source string that the logs use for this type.
                    override fun onSure(dialogFragment: VipTipsDialogFragment) {
                        VipActivity.startActivity(context, getSource(type))
                        function?.invoke(dialogFragment)
                    }

                    // The click is logged as "click_gary_text". onDismiss then skips
                    // "cancel_vip_dialog", because userClick is already true.
                    override fun onCancel(dialogFragment: VipTipsDialogFragment) {
                        uploadUserBehaviorWithSourceAndOtherType(
                            "click_gary_text",
                            getSource(type)
                        )
                        cancelBlock.invoke(dialogFragment)
                    }
                })
        }

        /**
         * Values are stored in the arguments by ordinal, so inserting or reordering entries
         * changes what a restored fragment reads back.
         */
        enum class LimitType {
            SCANNER_IMAGE,
            OCR_IMAGE,
            OCR_IMAGE_MULTI,
            CONVERT_PAGE,
            CONVERT_MULTI_PAGE,
            MERGE_MULTI,
            COMPRESS_NORMAL,
            COMPRESS_SIZE,
            COMPRESS_MULTI,
            COMPRESS_MULTI_SIZE,
            CHAT_PAGE_LIMIT,
            CHAT_CONVERSATION_LIMIT,
            CHAT_PDF_LIMIT,
            CHAT_LINK_LIMIT,
            CHAT_SCANNER_LIMIT,
            CHAT_MULTI_LIMIT,
            REMOVE_WATERMARK_LIMIT,
            REMOVE_WATERMARK_MULTI_LIMIT,
            PAPER_ERASURE_LIMIT,
            IMAGE_LIMIT,
            OCR_TO_TEXT,
            SCANNER_BOOK_IMAGE,
            CLOUD_UPLOAD_LIMIT
        }
    }
}
