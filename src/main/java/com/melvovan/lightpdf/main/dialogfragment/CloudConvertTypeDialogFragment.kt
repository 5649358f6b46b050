/*
 * Shows a bottom sheet of conversion targets, namely Word, Excel, PPT, JPG, PNG and TXT, for a
 * single Parcelable document. getInstance puts the document in the arguments and keeps the
 * callback in a field. onCreate reads the document back and dismisses when it is absent. Each
 * format row dismisses and then passes the clicked view, the document and this fragment to the
 * callback. The clicked view is the only argument that changes from row to row, so the receiver
 * must tell formats apart by it. The close button only dismisses.
 */
package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentCloudConvertTypeBinding

class CloudConvertTypeDialogFragment : BaseBottomDialogFragment() {

    companion object {
        /**
         * Arguments key for the document, used only within this class.
         */
        private const val EXTRA_ID = "extra_id"

        fun getInstance(
            document: Parcelable,
            callback: ViewBinderCallback<Any>
        ): CloudConvertTypeDialogFragment {
            return CloudConvertTypeDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_ID, document)
                }
                this.callback = callback
            }
        }
    }

    /**
     * T is generic, but the stored callback is fixed to Any, so any document type is accepted.
     */
    interface ViewBinderCallback<T> {
        fun onClick(
            view: View,
            document: T,
            dialog: CloudConvertTypeDialogFragment,
        )
    }

    private lateinit var viewBinding: LightpdfDialogFragmentCloudConvertTypeBinding

    /**
     * Set only in onCreate, and stays null when the arguments held no document.
     */
    private var document: Parcelable? = null

    /**
     * Held outside the arguments, so it is null when the system recreates the fragment.
     */
    private var callback: ViewBinderCallback<Any>? = null

    private fun initView() {
        viewBinding.run {
            ivClose.setOnClickListener {
                dismiss()
            }
            // dismiss runs before the callback, so the callback gets an already-dismissing
            // fragment as its third argument.
            llWord.setOnClickListener {
                dismiss()
                // Inside run, "this" is the document and "it" is the clicked view, and nothing is
                // called when the document is null.
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
            // Same as the Word row, and only the clicked view differs.
            llExcel.setOnClickListener {
                dismiss()
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
            // Same pattern, passing llPpt as the view.
            llPpt.setOnClickListener {
                dismiss()
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
            // Same pattern, passing llJpg as the view.
            llJpg.setOnClickListener {
                dismiss()
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
            // Same pattern, passing llPng as the view.
            llPng.setOnClickListener {
                dismiss()
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
            // Same pattern, passing llTxt as the view.
            llTxt.setOnClickListener {
                dismiss()
                document?.run {
                    callback?.onClick(
                        it,
                        this,
                        this@CloudConvertTypeDialogFragment,
                    )
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without a document there is nothing to convert
        arguments?.getParcelable<Parcelable>(EXTRA_ID)?.run {
            // The assignment makes run return Unit, which is not null, so dismiss runs only when
            // there are no arguments or no parcelable under EXTRA_ID.
            document = this
        } ?: dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Back presses and touches outside both close the sheet.
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated with no parent, and the root is returned as the fragment's view.
        viewBinding =
            LightpdfDialogFragmentCloudConvertTypeBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners are wired only after the view exists, using the document captured in onCreate.
        initView()
    }
}
