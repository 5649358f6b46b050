/*
 * Shows a bottom-sheet menu for one local document, with its name, date, size, lock icon and
 * favourite state, and passes the user's choice back to the caller. getInstance puts the document
 * in the arguments and keeps the callback on the instance. onCreate reads the document back, and
 * onViewCreated then calls initView to fill the views and wire the rows. Most rows dismiss the
 * dialog and hand the clicked view and the document to the callback, which must tell actions apart
 * by view id; the OCR row starts OcrLanguageActivity itself.
 */
package com.melvovan.lightpdf.main.dialogfragment

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.isShowAIFunction
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareCloudBinding
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import java.io.File

class LocalShareDialogFragment : BaseBottomDialogFragment() {

    /**
     * Set only by getInstance and not kept in the arguments; while it is null, a row tap just
     * dismisses the dialog.
     */
    private var callback: ViewBinderCallback<LocalDocumentInfo>? = null

    private var document: LocalDocumentInfo? = null

    private lateinit var viewBinding: LightpdfDialogFragmentShareCloudBinding

    /**
     * Sent with secondType as source categories of the OCR click analytics event.
     */
    private val mainType = "more_menu"

    private val secondType = "local_file"

    private fun initView() {
        viewBinding.apply {
            // Shows the lock only when need_password is 1 and no password is stored (null or
            // empty); with need_password 0 it stays hidden whatever the password is.
            ivLock.visibility = if (document?.need_password == 1 &&
                document?.password.isNullOrEmpty()
            ) {
                View.VISIBLE
            } else {
                View.GONE
            }
            // All filling and wiring needs realFilePath; when it is null, the else branch closes
            // the dialog.
            document?.realFilePath?.let { filePath ->
                val file = File(filePath)
                tvName.text = file.name
                document?.let {
                    val date =
                        DocumentUtil.getCloudDateFormat(root.context, it.updated_at * 1000L)
                    tvDate.text = date
                    // The size comes from the file on disk, not from the stored record.
                    tvSize.text = DocumentUtil.readableFileSize(file.length())
                    showOrHideFav(it.collect == 1)
                }

                ivClose.setOnClickListener {
                    dismiss()
                }

                // The top bar, OCR and zip rows and their dividers are hidden, so their listeners
                // below cannot be reached from this layout.
                llTop.visibility = View.GONE
                llOcr.visibility = View.GONE
                vOcr.visibility = View.GONE
                llZip.visibility = View.GONE
                vZip.visibility = View.GONE

                // The dialog is dismissed before the callback runs, so the callback works on a
                // closed dialog.
                llShare.setOnClickListener { view ->
                    dismiss()
                    document?.let { callback?.onClick(view, it) }
                }

                // The chat row is shown only when isShowAIFunction returns true.
                llChatDoc.visibility = if (isShowAIFunction()) View.VISIBLE else View.GONE
                llChatDoc.setOnClickListener { view ->
                    dismiss()
                    document?.let { callback?.onClick(view, it) }
                }

                llFavorite.setOnClickListener { view ->
                    dismiss()
                    document?.let {
                        callback?.onClick(view, it)
                    }
                }

                llConvert.setOnClickListener { view ->
                    dismiss()
                    document?.let {
                        callback?.onClick(view, it)
                    }
                }

                llOcr.setOnClickListener {
                    uploadUserBehaviorWithSourceAndOtherType(
                        "click_ocr_function",
                        "home_page",
                        mainType,
                        secondType
                    )
                    dismiss()
                    // Inside run, this is the document and it is still the clicked view, whose
                    // context starts the activity.
                    document?.run {
                        // The outer let already checked that realFilePath is non-null.
                        val file = File(this.realFilePath!!)
                        val bean = ConvertHistoryBean(
                            0,
                            this.realFilePath,
                            file.name,
                            file.lastModified(),
                            file.length()
                        )
                        OcrLanguageActivity.start(it.context, bean)
                    }
                }

                llZip.setOnClickListener { view ->
                    dismiss()
                    document?.let { callback?.onClick(view, it) }
                }

                llRename.setOnClickListener { view ->
                    dismiss()
                    document?.let { callback?.onClick(view, it) }
                }

                llDelete.setOnClickListener { view ->
                    dismiss()
                    document?.let { callback?.onClick(view, it) }
                }
            } ?: run {
                dismiss()
            }
        }
    }

    /**
     * Keeps the star, the selected state of the favourite icon and the add or cancel label in step
     * with one flag.
     */
    private fun showOrHideFav(isFav: Boolean) {
        viewBinding.apply {
            ivStar.visibility = if (isFav) View.VISIBLE else View.GONE
            ivFavorite.isSelected = isFav
            tvFavorite.setText(
                if (isFav) R.string.lightpdf__cancel_favorite else R.string.lightpdf__add_favorite
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The early return skips the dismiss below, so only missing arguments or a missing
        // document close the dialog.
        arguments?.let {
            it.getParcelable<LocalDocumentInfo>(EXTRA_ID)?.let { doc ->
                document = doc
                return
            }
        }
        dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Lets the back key and a touch outside the sheet close it.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewBinding is set here, and initView runs only later in onViewCreated; touching it
        // before then throws.
        viewBinding = LightpdfDialogFragmentShareCloudBinding.inflate(inflater)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    companion object {
        private const val EXTRA_ID = "extra_id"

        /**
         * Builds the dialog for one document; the document goes into the arguments and the
         * callback is kept only on the instance.
         */
        fun getInstance(
            document: LocalDocumentInfo,
            callback: ViewBinderCallback<LocalDocumentInfo>
        ): LocalShareDialogFragment {
            val fragment = LocalShareDialogFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_ID, document)
            fragment.arguments = args
            fragment.callback = callback
            return fragment
        }
    }
}
