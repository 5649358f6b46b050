/*
 * Shows a bottom sheet for choosing a conversion format, with rows for Word, Excel, PPT, JPG, PNG
 * and TXT. Each format row closes the sheet and passes the clicked view and this fragment to the
 * callback, so the caller works out the format from the view. The callback is only a field set by
 * getInstance, and nothing goes into the arguments.
 */
package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentCloudConvertTypeBinding

@StabilityInferred(parameters = 0)
class ConvertTypeDialogFragment : BaseBottomDialogFragment() {

    /**
     * When onClick runs, the dialog passed in has already been dismissed.
     */
    interface ViewBinderCallback {
        fun onClick(view: View, dialog: ConvertTypeDialogFragment)
    }

    private lateinit var viewBinding: LightpdfDialogFragmentCloudConvertTypeBinding
    private var callback: ViewBinderCallback? = null

    companion object {
        /**
         * Use this factory instead of the constructor; otherwise the callback stays null and the
         * format rows only close the sheet.
         */
        fun getInstance(callback: ViewBinderCallback): ConvertTypeDialogFragment {
            return ConvertTypeDialogFragment().apply {
                this.callback = callback
            }
        }
    }

    /**
     * Only calls super, because this sheet reads no arguments.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        // Back press and a touch outside close the sheet without calling the callback.
        d.setCancelable(true)
        d.setCanceledOnTouchOutside(true)

        return d
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentCloudConvertTypeBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        val binding = viewBinding

        binding.ivClose.setOnClickListener {
            // The close button dismisses the sheet without telling the callback.
            dismiss()
        }
        binding.llWord.setOnClickListener {
            // Dismiss comes first, then the callback receives the clicked row view.
            dismiss()
            callback?.onClick(it, this)
        }
        binding.llExcel.setOnClickListener {
            dismiss()
            callback?.onClick(it, this)
        }
        binding.llPpt.setOnClickListener {
            dismiss()
            callback?.onClick(it, this)
        }
        binding.llJpg.setOnClickListener {
            dismiss()
            callback?.onClick(it, this)
        }
        binding.llPng.setOnClickListener {
            dismiss()
            callback?.onClick(it, this)
        }
        binding.llTxt.setOnClickListener {
            dismiss()
            callback?.onClick(it, this)
        }

    }

}
