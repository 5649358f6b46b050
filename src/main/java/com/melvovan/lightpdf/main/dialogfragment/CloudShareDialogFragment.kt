/*
 * Shows a bottom sheet of actions for one cloud document. It reads the document from the fragment
 * arguments, shows its name, date, size, lock state and favorite state, and sets up each action
 * row. Most rows close the sheet and pass the clicked view and the document to the callback from
 * getInstance, so the caller tells actions apart by the view. The OCR row is handled here instead:
 * it logs the click, asks for a password if the document is locked, then opens the OCR language
 * screen. The document is kept in the arguments bundle, but the callback is only a field, so a
 * recreated instance has a null callback.
 */
package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.pelnemex.common.HandlerUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.isShowAIFunction
import com.melvovan.lightpdf.common.util.showPasswordDialog
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareCloudBinding
import com.melvovan.lightpdf.ocr.OcrLanguageActivity

@StabilityInferred(parameters = 0)
class CloudShareDialogFragment : BaseBottomDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentShareCloudBinding
    /**
     * Stays null until onCreate reads it from the arguments; every handler checks it before use.
     */
    private var document: DocumentInfo? = null
    private var callback: ViewBinderCallback<DocumentInfo>? = null

    companion object {
        private const val EXTRA_ID = "extra_id"
        fun getInstance(
            document: DocumentInfo,
            callback: ViewBinderCallback<DocumentInfo>
        ): CloudShareDialogFragment {
            return CloudShareDialogFragment().apply {
                arguments = Bundle().apply {
                    // The document goes into the arguments as a Parcelable, so it is restored with
                    // them when the fragment is recreated.
                    putParcelable(EXTRA_ID, document)
                }
                // Set only on this new instance and not written to the bundle, so the system
                // cannot restore it.
                this.callback = callback
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no document was passed, the sheet dismisses itself and returns early, leaving
        // document null.
        document = arguments?.getParcelable(EXTRA_ID) ?: run {
            dismiss()
            return
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        d.setCancelable(true)
        d.setCanceledOnTouchOutside(true)

        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentShareCloudBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val binding = viewBinding
        // The lock icon shows only when need_password is 1 and no password is held yet, the same
        // test the OCR row uses.
        binding.ivLock.visibility = if (document?.need_password == 1 &&
            document?.password.isNullOrEmpty()) View.VISIBLE else View.GONE
        // If the filename is null, initView returns here, so the date, size, favorite state and
        // all click listeners are left unset.
        binding.tvName.text = document?.filename ?: return
        // updated_at is in seconds and the formatter takes milliseconds, so 1,700,000,000 becomes
        // 1,700,000,000,000; a missing value becomes 0.
        binding.tvDate.text = DocumentUtil.getCloudDateFormat(binding.root.context, (document?.updated_at ?: 0L) * 1000L)
        binding.tvSize.text = DocumentUtil.readableFileSize(document?.size ?: 0L)
        // A collect value of 1 marks the document as a favorite.
        showOrHideFav(document?.collect == 1)

        binding.ivClose.setOnClickListener {
            dismiss()
        }
        binding.llShare.setOnClickListener {
            // The sheet is dismissed before the callback runs, and the callback gets the clicked
            // view so it can tell which action was chosen.
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        // The chat row stays hidden unless isShowAIFunction allows it.
        binding.llChatDoc.visibility = if (isShowAIFunction()) View.VISIBLE else View.GONE
        binding.llChatDoc.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        binding.llFavorite.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        binding.llConvert.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        binding.llOcr.setOnClickListener {
            uploadUserBehaviorWithSourceAndOtherType("click_ocr_function", "home_page", "more_menu", "cloud_file")
            dismiss()
            // The local copy shadows the field, so the code below can use a non-null document.
            val document = document ?: return@setOnClickListener
            // A locked document has to be unlocked before OCR can start
            if (document.need_password == 1 && document.password.isNullOrEmpty()) {
                // The first lambda does nothing. The second posts to the main handler, so the
                // password dialog is closed and OCR is started on the main thread, using the
                // unlocked document it receives.
                showPasswordDialog(it.context, document, {
                }, { pdf, dialog ->
                    HandlerUtil.getMainHandler().post {
                        dialog.dismiss()
                        OcrLanguageActivity.start(it.context, listOf(pdf))
                    }
                })
            } else {
                OcrLanguageActivity.start(it.context, listOf(document))
            }
        }
        binding.llZip.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        binding.llRename.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
        binding.llDelete.setOnClickListener {
            dismiss()
            document?.also { d ->
                callback?.onClick(it, d)
            }
        }
    }

    /**
     * Sets three things together from one flag: the star icon, the selected state of the favorite
     * icon, and a label that switches between cancel and add favorite.
     */
    private fun showOrHideFav(isShow: Boolean) {
        viewBinding.ivStar.visibility = if (isShow) View.VISIBLE else View.GONE
        viewBinding.ivFavorite.isSelected = isShow
        viewBinding.tvFavorite.setText(if (isShow) R.string.lightpdf__cancel_favorite else R.string.lightpdf__add_favorite)
    }

}
