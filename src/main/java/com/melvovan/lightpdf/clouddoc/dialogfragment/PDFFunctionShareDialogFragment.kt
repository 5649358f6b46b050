/*
 * Bottom sheet offering follow-up actions for one PDF: OCR, conversion to Word or PPT, and an AI
 * chat entry shown only when isShowAIFunction allows it. The target is a DocumentInfo or a local
 * file path, passed through getInstance in the arguments together with an optional password.
 * onCreate dismisses the sheet when neither is usable. OCR starts directly from here, while
 * conversion and chat go to the listener supplied at creation.
 */
package com.melvovan.lightpdf.clouddoc.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.util.isShowAIFunction
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentPdfFunctionBinding
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import java.io.File

class PDFFunctionShareDialogFragment : BaseBottomDialogFragment() {

    private var documentInfo: DocumentInfo? = null
    private var filePath: String = ""
    private var password: String? = null
    private lateinit var viewBinding: LightpdfDialogFragmentPdfFunctionBinding
    /**
     * Kept only in this field, not in the arguments bundle; the conversion and chat actions go
     * through it and do nothing when it is null.
     */
    private var callback: OnItemClickListener? = null

    companion object {
        private const val EXTRA_ID = "extra_id"
        private const val EXTRA_FILE_PATH = "extra_file_path"
        private const val EXTRA_PASSWORD = "extra_password"


        fun getInstance(
            info: DocumentInfo?,
            filePath: String,
            password: String?,
            listener: OnItemClickListener? = null
        ): PDFFunctionShareDialogFragment {
            val fragment = PDFFunctionShareDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_ID, info)
            bundle.putString(EXTRA_FILE_PATH, filePath)
            password?.let {
                bundle.putString(EXTRA_PASSWORD, it)
            }
            fragment.arguments = bundle
            fragment.callback = listener
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        documentInfo = arguments?.getParcelable(EXTRA_ID)
        // A missing path extra dismisses the sheet and returns before the password is read and the
        // existence check runs.
        filePath = arguments?.getString(EXTRA_FILE_PATH) ?: run {
            dismiss()
            return
        }
        password = arguments?.getString(EXTRA_PASSWORD)
        // A DocumentInfo needs no local file; with no DocumentInfo, an empty path or a deleted
        // file dismisses the sheet.
        if (documentInfo == null && (filePath.isEmpty() || !File(filePath).exists())) {
            dismiss()
        }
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
        viewBinding = LightpdfDialogFragmentPdfFunctionBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Both labels fill one format string with the source and target format names.
        viewBinding.tvToWord.text = getString(R.string.lightpdf__one_convert_one, "PDF", "Word")
        viewBinding.tvToPpt.text = getString(R.string.lightpdf__one_convert_one, "PDF", "PPT")

        viewBinding.llChatDoc.isVisible = isShowAIFunction()
        // Unlike the other items, chat does not dismiss the sheet; it passes this dialog to the
        // listener, which is left to close it.
        viewBinding.llChatDoc.setOnClickListener {
            callback?.aiTalk(this)
        }
        viewBinding.llOcr.setOnClickListener { v ->
            dismiss()
            val item = documentInfo
            // With no DocumentInfo, the local file is wrapped in a ConvertHistoryBean built from
            // its path, name, last-modified time and size, with 0 as the first field.
            if (item == null) {
                val file = File(filePath)
                OcrLanguageActivity.start(
                    v.context, ConvertHistoryBean(
                        0,
                        filePath,
                        file.name,
                        file.lastModified(),
                        file.length()
                    )
                )
            } else {
                // A DocumentInfo is passed to OCR as a one-item list.
                OcrLanguageActivity.start(v.context, listOf(item))
            }
        }
        viewBinding.llToWord.setOnClickListener {
            dismiss()
            callback?.onItemClick(it, documentInfo, filePath, password, LightPDFToolsApi.OtherType.ToWord)
        }
        viewBinding.llToPpt.setOnClickListener {
            dismiss()
            callback?.onItemClick(it, documentInfo, filePath, password, LightPDFToolsApi.OtherType.ToPPT)
        }
    }

    /**
     * Implemented by the host: onItemClick gets the clicked view, the document or file path, the
     * password and the chosen conversion type, and aiTalk gets this dialog.
     */
    interface OnItemClickListener {
        fun onItemClick(
            v: View,
            item: DocumentInfo?,
            filePath: String,
            password: String?,
            task: LightPDFToolsApi.OtherType
        )

        fun aiTalk(dialog: PDFFunctionShareDialogFragment)
    }
}
