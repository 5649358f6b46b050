package com.melvovan.lightpdf.main.dialogfragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentImportFileBinding

/** Bottom sheet that asks where to import from: the album or the files. */
class FileImportDialogFragment : BaseBottomDialogFragment() {

    companion object {
        fun getInstance(callback: ImportDialogCallback): FileImportDialogFragment {
            return FileImportDialogFragment().apply { this.callback = callback }
        }
    }

    interface ImportDialogCallback {
        fun openAlbum()

        fun startFile()
    }

    private var callback: ImportDialogCallback? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val viewBinding = LightpdfDialogFragmentImportFileBinding.inflate(inflater, null, false)
        viewBinding.llAlbum.setOnClickListener {
            callback?.openAlbum()
            dismiss()
        }
        viewBinding.llFolder.setOnClickListener {
            callback?.startFile()
            dismiss()
        }
        return viewBinding.root
    }
}
