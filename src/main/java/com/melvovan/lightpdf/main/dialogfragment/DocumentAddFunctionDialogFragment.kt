package com.melvovan.lightpdf.main.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentDocumentAddFunctionBinding
import com.melvovan.lightpdf.main.viewmodel.DocumentAddFunctionViewModel

/**
 * Bottom sheet with the two entries that DocumentAddFunctionViewModel lists for a type (the
 * ordinal of AddFunctionType). A callback returning true closes the sheet.
 */
class DocumentAddFunctionDialogFragment : BaseBottomDialogFragment() {

    companion object {
        private const val EXTRA_TYPE = "extra_type"

        fun getInstance(type: Int, callback: DocumentAddFunctionDialogCallback): DocumentAddFunctionDialogFragment {
            return DocumentAddFunctionDialogFragment().apply {
                this.callback = callback
                arguments = Bundle().apply { putInt(EXTRA_TYPE, type) }
            }
        }
    }

    interface DocumentAddFunctionDialogCallback {
        fun firstClick(): Boolean

        fun secondClick(): Boolean
    }

    private var callback: DocumentAddFunctionDialogCallback? = null
    private val viewModel: DocumentAddFunctionViewModel by viewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = LightpdfDialogFragmentDocumentAddFunctionBinding.inflate(inflater, null, false)
        viewModel.itemList.observe(viewLifecycleOwner) { list ->
            viewBinding.ivFirst.setImageResource(list[0].resId)
            viewBinding.tvFirstText.text = list[0].text
            viewBinding.ivSecond.setImageResource(list[1].resId)
            viewBinding.tvSecondText.text = list[1].text
        }
        viewBinding.llFirst.setOnClickListener { if (callback?.firstClick() != false) dismiss() }
        viewBinding.llSecond.setOnClickListener { if (callback?.secondClick() != false) dismiss() }
        val type = arguments?.getInt(EXTRA_TYPE) ?: 0
        viewModel.loadData(DocumentAddFunctionViewModel.AddFunctionType.values()[type])
        return viewBinding.root
    }
}
