/*
 * Shows a bottom sheet for one chat history record with its title, creation date and total size,
 * offering share and delete actions. getInstance puts the record into the arguments and sets the
 * callback; onCreate reads the record back, and onViewCreated fills the shared layout. Rows the
 * layout offers for other uses are hidden. Both visible actions close the sheet and then hand the
 * clicked view and the record to one callback.
 */
package com.melvovan.lightpdf.chat.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareCloudBinding

class ChatDeleteDialogFragment : BaseBottomDialogFragment() {
    private lateinit var viewBinding: LightpdfDialogFragmentShareCloudBinding

    private var document: ChatHistoryFromNet? = null
    /**
     * Set only by getInstance and not stored in the arguments; while null, the share and delete
     * rows just close the sheet.
     */
    private var callback: ViewBinderCallback<ChatHistoryFromNet>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast gives null both for missing arguments and for a value of another type, so
        // either case closes the sheet.
        val document = arguments?.getSerializable(EXTRA_ID) as? ChatHistoryFromNet
        if (document == null) {
            dismiss()
            return
        }

        this.document = document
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
        viewBinding = LightpdfDialogFragmentShareCloudBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val binding = viewBinding

        binding.ivLock.isVisible = false
        binding.tvName.text = document?.title
        // createTime is in seconds
        binding.tvDate.text = DocumentUtil.getCloudDateFormat(
            binding.root.context, (document?.createTime ?: 0L) * 1000L
        )
        // Adds up the sizes of all detail entries, e.g. entries of 1024 and 2048 give 3072.
        var fileSize = 0L
        document?.detail?.forEach {
            fileSize += it.size
        }
        binding.tvSize.text = DocumentUtil.readableFileSize(fileSize)
        // Hidden when detail is null or empty, so no zero size shows for a record without parts.
        binding.tvSize.isVisible = (document?.detail?.size ?: 0) > 0

        binding.ivClose.setOnClickListener { dismiss() }

        binding.llTop.isVisible = false
        binding.llOcr.isVisible = false
        binding.vOcr.isVisible = false
        binding.llZip.isVisible = false
        binding.vZip.isVisible = false
        binding.llChatDoc.isVisible = false
        binding.vChatDoc.isVisible = false
        binding.llConvert.isVisible = false
        binding.vTransfer.isVisible = false

        // The rename entry is reused as the share entry
        binding.llRename.isVisible = true
        binding.ivRenameIcon.setImageResource(R.drawable.lightpdf__main_share_share)
        binding.tvRenameText.setText(R.string.lightpdf__chat_share)
        binding.vRename.isVisible = true
        // it is the clicked row view, passed on so the callback can tell share from delete.
        binding.llRename.setOnClickListener {
            dismiss()
            callback?.let { callback ->
                document?.let { document ->
                    callback.onClick(it, document)
                }
            }
        }

        // Uses the same callback as share; the passed view is the delete row.
        binding.llDelete.setOnClickListener {
            dismiss()
            callback?.let { callback ->
                document?.let { document ->
                    callback.onClick(it, document)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_ID = "extra_id"

        /**
         * Use this factory rather than the constructor, since it supplies both the argument
         * onCreate requires and the callback.
         */
        fun getInstance(
            document: ChatHistoryFromNet, callback: ViewBinderCallback<ChatHistoryFromNet>
        ): ChatDeleteDialogFragment {
            return ChatDeleteDialogFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(EXTRA_ID, document)
                }
                this.callback = callback
            }
        }
    }
}
