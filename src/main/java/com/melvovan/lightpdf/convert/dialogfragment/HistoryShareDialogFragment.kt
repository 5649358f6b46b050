package com.melvovan.lightpdf.convert.dialogfragment

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.UiThread
import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.dialog.fragment.BaseBottomDialogFragment
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.common.util.getResIdByIconType
import com.melvovan.lightpdf.common.util.isHuaWeiChannel
import com.melvovan.lightpdf.common.util.isShowAIFunction
import com.melvovan.lightpdf.common.util.shareTextToOtherApp
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentShareCloudBinding
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.main.dialogfragment.CloudConvertTypeDialogFragment
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

class HistoryShareDialogFragment : BaseBottomDialogFragment() {
    /**
     * Used only to format lastUpdateTime for the date label, with year, month and day separated by
     * slashes in the default locale.
     */
    private val simpleDateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
    private lateinit var viewBinding: LightpdfDialogFragmentShareCloudBinding
    private var callback: ViewBinderCallback<ConvertHistoryBean>? = null
    private var convertHistoryBean: ConvertHistoryBean? = null
    /**
     * mainType and secondType are fixed labels sent as the third and fourth arguments of every
     * behavior event logged from this menu.
     */
    private val mainType: String = "more_menu"
    private val secondType: String = "local_file"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the arguments hold no bean, the sheet dismisses itself and returns before the
        // assignment, so convertHistoryBean stays null and initView later returns without wiring
        // anything.
        convertHistoryBean =
            if (arguments != null && arguments?.getParcelable<ConvertHistoryBean>(EXTRA_ID) != null) {
                arguments?.getParcelable<ConvertHistoryBean>(EXTRA_ID)!!
            } else {
                dismiss()
                return
            }
    }

    /**
     * The sheet can be closed with the back button or by touching outside it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog: Dialog = super.onCreateDialog(savedInstanceState)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Inflates without a parent and without attaching, and returns the root so the fragment
        // can attach it.
        viewBinding = LightpdfDialogFragmentShareCloudBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    /**
     * Dismisses first, then passes the clicked view and the bean to the caller, which tells the
     * actions apart by view id (chat, rename, delete); nothing happens if the callback or the bean
     * is null.
     */
    private fun clickItem(v: View) {
        dismiss()
        convertHistoryBean?.let {
            callback?.onClick(v, it)
        }

    }

    private fun initView() {
        // A null bean or a null path returns with no listeners set, while a path whose file is
        // missing also dismisses the sheet.
        val historyBean: ConvertHistoryBean = convertHistoryBean ?: return
        val file = File(historyBean.path ?: return)
        if (!file.exists()) {
            dismiss()
            return
        }
        // The extension check ignores case, so "a.PDF" counts as a PDF, and a null path gives
        // false.
        val isPdf = historyBean.path?.endsWith(".pdf", true) ?: false
        // Text files, OCR results and any path ending in ".zip" are treated as text-like, and this
        // hides the upload, convert and OCR rows.
        val isFormatTXT =
            historyBean.type == FileIconType.TXT || historyBean.path?.endsWith(".zip", true) == true || historyBean.type == FileIconType.OCR
        // AI chat is offered for every type except PNG, JPG, CAD, ZIP and OCR, and only while
        // isShowAIFunction() is true; for example, a TXT file shows it when AI is on, and a PNG
        // never does.
        val isFormatChatDoc =
            historyBean.type != FileIconType.PNG && historyBean.type != FileIconType.JPG && historyBean.type != FileIconType.CAD && historyBean.type != FileIconType.ZIP && historyBean.type != FileIconType.OCR && isShowAIFunction()
        viewBinding.ivIcon.setImageResource(getResIdByIconType(historyBean.type ?: FileIconType.UNKNOWN))
        viewBinding.tvName.text = historyBean.showName ?: file.name
        // Builds "<open recent label>:<formatted date>" from the file's last update time.
        viewBinding.tvDate.text = getString(R.string.lightpdf__open_recent) + ":" + simpleDateFormat.format(historyBean.lastUpdateTime)
        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
        // Compression is offered only for PDFs, and each divider line below copies its row's
        // visibility, so a row must be set before its divider.
        viewBinding.llZip.visibility = if (!isPdf) View.GONE else View.VISIBLE
        viewBinding.vZip.visibility = viewBinding.llZip.visibility
        viewBinding.tvShare.setText(R.string.lightpdf__export)
        // The upload row is hidden for text-like files and whenever isHuaWeiChannel() is true.
        viewBinding.llFavorite.visibility =
            if (isFormatTXT || isHuaWeiChannel()) View.GONE else View.VISIBLE
        viewBinding.vTopDivider.visibility = viewBinding.llFavorite.visibility
        viewBinding.llConvert.visibility = if (isFormatTXT) View.GONE else View.VISIBLE
        viewBinding.vTransfer.visibility = viewBinding.llConvert.visibility

        viewBinding.llOcr.visibility = if (isFormatTXT) View.GONE else View.VISIBLE
        viewBinding.vOcr.visibility = viewBinding.llOcr.visibility
        viewBinding.llChatDoc.visibility = if (isFormatChatDoc) View.VISIBLE else View.GONE
        viewBinding.vChatDoc.visibility = viewBinding.llChatDoc.visibility
        // PDFs get the generic convert label, and other files get "convert to PDF", which matches
        // shouldShowConvertDialog starting a plain conversion for non-PDFs.
        viewBinding.tvConvertText.setText(if (isPdf) R.string.lightpdf__convert else R.string.lightpdf__convert_to_pdf)
        // The favorite row is reused as the upload-to-cloud entry.
        viewBinding.ivFavorite.setImageResource(R.drawable.lightpdf__share_dialog_upload)
        viewBinding.tvFavorite.text = getString(R.string.lightpdf__upload_to_cloud)
        viewBinding.llZip.setOnClickListener {
            uploadUserBehaviorWithSourceAndOtherType(
                "click_compress_pdf",
                "home_page",
                mainType,
                secondType
            )
            dismiss()
            // Reads the field again instead of the outer local, so a null bean ends the click
            // quietly.
            val historyBean = convertHistoryBean ?: return@setOnClickListener
            ConvertDataManager.compressLocalPDF(historyBean)
            // Posts 0 on "toTransfer" once compression has been requested.
            LiveEventBus.get().with("toTransfer").postValue(0)
        }
        viewBinding.llChatDoc.setOnClickListener { v -> clickItem(v) }
        viewBinding.llConvert.setOnClickListener { v ->
            uploadUserBehaviorWithSourceAndOtherType(
                "click_convert",
                "home_page",
                mainType,
                secondType
            )
            dismiss()
            val historyBean = convertHistoryBean ?: return@setOnClickListener
            // The view's context is passed along because the VIP tip dialogs created later need
            // one after this sheet is gone.
            shouldShowConvertDialog(v.context, historyBean, isPdf)
        }
        viewBinding.llShare.setOnClickListener {
            uploadUserBehaviorWithSourceAndOtherType(
                "click_export",
                "home_page",
                mainType,
                secondType
            )
            dismiss()
            val historyBean = convertHistoryBean ?: return@setOnClickListener
            // OCR results are shared as text: each entry's editTextData from the OCR JSON is
            // joined, one entry per line.
            if (historyBean.type == FileIconType.OCR) {
                val ocrData = ScannerDataManager.jsonToOcrData(File(historyBean.path ?: ""))
                val stringBuilder = StringBuilder()
                ocrData.map.forEach {
                    stringBuilder.append(it.value.editTextData)
                    stringBuilder.append("\n")
                }
                // Text sharing needs the context to be an Activity; otherwise the click does
                // nothing.
                val activity = context as? Activity ?: return@setOnClickListener
                shareTextToOtherApp(activity, stringBuilder.toString())
                return@setOnClickListener
            }
            // Other files are shared as a one-path list, and a null path is passed as an empty
            // string.
            val activity = activity ?: return@setOnClickListener
            LaunchUtil.shareAll(activity, mutableListOf<String?>().apply {
                add(historyBean.path ?: "")
            })
        }
        viewBinding.llOcr.setOnClickListener { v ->
            uploadUserBehaviorWithSourceAndOtherType(
                "click_ocr_function",
                "home_page",
                mainType,
                secondType
            )
            dismiss()
            val historyBean = convertHistoryBean ?: return@setOnClickListener
            // Opens the OCR language picker with the file's bean.
            OcrLanguageActivity.start(v.context, historyBean)
        }
        viewBinding.llFavorite.setOnClickListener {
            uploadUserBehaviorWithSourceAndOtherType(
                "click_upload_file",
                "home_page",
                mainType,
                secondType
            )
            dismiss()
            val historyBean = convertHistoryBean ?: return@setOnClickListener
            val activity = activity ?: return@setOnClickListener
            // Non-VIP users who already have cloud files get the upload limit tip instead
            if (!GlobalData.isVip() && CloudDataManager.getList().isNotEmpty()) {
                VipTipsDialogFragment.getInstanceByType(
                    requireActivity(), VipTipsDialogFragment.Companion.LimitType.CLOUD_UPLOAD_LIMIT
                ) {
                    LiveEventBus.get().with("toDocument").postValue(0)
                }.show(getActivity()?.supportFragmentManager!!, "VipTipsDialogFragment")
                return@setOnClickListener
            }
            CloudDataManager.uploadPathList(
                activity, mutableListOf<String>().apply {
                    add(historyBean.path ?: "")
                })
            LiveEventBus.get().with("toDocument").postValue(0)
        }
        // Rename and delete are not handled here; they only dismiss and forward to the callback.
        viewBinding.llRename.setOnClickListener { v -> clickItem(v) }
        viewBinding.llDelete.setOnClickListener { v -> clickItem(v) }
    }

    /**
     * Wraps the item in a one-element list with the chosen target type, and posts 0 on
     * "toTransfer" in the task's completion lambda.
     */
    @UiThread
    private fun startConvert(item: Any, otherType: LightPDFToolsApi.OtherType? = null) {
        ConvertDataManager.startConvertTask(listOf(item), otherType) {
            LiveEventBus.get().with("toTransfer").postValue(0)
        }
    }

    /**
     * VIP with a PDF opens the type picker and converts the chosen type directly; VIP with another
     * file starts a plain conversion at once. Non-VIP with a PDF opens the picker, and the choice
     * then shows the convert-page VIP tip, whose lambda runs the conversion. Non-VIP with another
     * file shows that tip, and its lambda starts the plain conversion.
     */
    private fun shouldShowConvertDialog(context: Context, bean: ConvertHistoryBean, isPdf: Boolean) {
        if (GlobalData.isVip()) {
            if (isPdf) {
                CloudConvertTypeDialogFragment.getInstance(
                    bean, object : CloudConvertTypeDialogFragment.ViewBinderCallback<Any> {
                        override fun onClick(
                            v: View, item: Any, dialogFragment: CloudConvertTypeDialogFragment
                        ) {
                            typeDialogItemClick(v, item)
                        }
                    }).show(parentFragmentManager, null)
            } else {
                ConvertDataManager.startConvertTask(listOf(bean)) {
                    LiveEventBus.get().with("toTransfer").postValue(0)
                }
            }
        } else {
            if (isPdf) {
                CloudConvertTypeDialogFragment.getInstance(
                    bean, object : CloudConvertTypeDialogFragment.ViewBinderCallback<Any> {
                        override fun onClick(
                            v: View, item: Any, dialogFragment: CloudConvertTypeDialogFragment
                        ) {
                            // The tip is shown through the picker's parent fragment, so if the
                            // picker has no parent fragment, nothing appears.
                            dialogFragment.parentFragment?.let {
                                VipTipsDialogFragment.getInstanceByType(
                                    context, VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
                                ) { typeDialogItemClick(v, item) }.show(
                                    it.childFragmentManager,
                                    null
                                )
                            }
                        }
                    }).show(parentFragmentManager, null)
            } else {
                VipTipsDialogFragment.getInstanceByType(
                    context, VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
                ) {
                    ConvertDataManager.startConvertTask(listOf(bean)) {
                        LiveEventBus.get().with("toTransfer").postValue(0)
                    }
                }.show(parentFragmentManager, null)
            }
        }
    }

    /**
     * Maps the row the user clicked in the type picker to a target OtherType; any other view id is
     * ignored.
     */
    fun typeDialogItemClick(v: View, item: Any) {
        when (v.id) {
            R.id.ll_excel -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToExcel)
            }

            R.id.ll_jpg -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToJPG)
            }

            R.id.ll_png -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToPNG)
            }

            R.id.ll_ppt -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToPPT)
            }

            R.id.ll_txt -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToTxt)
            }

            R.id.ll_word -> {
                startConvert(item, LightPDFToolsApi.OtherType.ToWord)
            }

            else -> {
            }
        }

    }


    companion object {
        /**
         * Key shared by getInstance, which writes the bean, and onCreate, which reads it.
         */
        private const val EXTRA_ID: String = "extra_id"

        /**
         * The bean survives recreation through the arguments, but the callback is held only in a
         * field, so clickItem forwards nothing if the fragment is recreated.
         */
        fun getInstance(
            historyBean: ConvertHistoryBean, callback: ViewBinderCallback<ConvertHistoryBean>
        ): HistoryShareDialogFragment {
            val fragment = HistoryShareDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_ID, historyBean)
            fragment.arguments = bundle
            fragment.callback = callback
            return fragment
        }
    }


}
