/*
 * Shows the pages cropped in a camera session in a ViewPager2 and lets the user rotate, re-crop,
 * replace, erase, filter or delete them before handing them to a save or OCR path chosen by
 * funcModel. start() packs the pages into the intent, initVariables copies them into sourceList,
 * and getItemData wraps sourceList into adapter items. Each activity-result launcher writes its
 * result back into sourceList or an item, rebuilds adapter.items and calls refreshViewPageBtn,
 * which keeps the page counter, arrow buttons and filter state in step with the shown page. The
 * done button runs the funcModel branch, posts "AllCameraFinished" and "toScanner" on LiveEventBus
 * and closes; back posts the pages on "ChangeDataList".
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.view.isGone
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.viewpager2.widget.ViewPager2
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.bumptech.glide.Glide
import com.drakeet.multitype.MultiTypeAdapter
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.getFilterEventParamsFromCropList
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeNotifyItemChanged
import com.melvovan.lightpdf.common.util.uploadUserBehaviorWithSourceAndOtherType
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.databinding.LightpdfActivityCropResultBinding
import com.melvovan.lightpdf.filter.FilterDialog
import com.melvovan.lightpdf.filter.FilterType
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.activity.OcrTextActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.viewbinder.CertResultViewBinder
import com.melvovan.lightpdf.scanner.viewbinder.IdCardResultViewBinder
import com.melvovan.lightpdf.scanner.viewbinder.PaperErasureViewBinder
import com.melvovan.lightpdf.scanner.viewbinder.ResultSingleViewBinder
import com.melvovan.lightpdf.scanner.viewmodel.CameraShareViewModel
import com.melvovan.lightpdf.scanner.viewmodel.LanguageTitleViewModel
import com.melvovan.lightpdf.scanner.viewmodel.OcrViewModel
import com.melvovan.lightpdf.user.vip.VipActivity
import com.zhy.http.okhttp.model.State
import kotlin.math.roundToInt

/**
 * Intent keys written by start() in the companion and read back in initVariables.
 */
private const val EXTRA_SOURCE_LIST = "extra_source_list"
private const val EXTRA_FUNC_MODEL = "extra_func_model"
private const val EXTRA_SOURCE = "extra_source"
private const val EXTRA_EXTEND_TYPE = "extra_extend_type"
private const val EXTRA_FILTER_ALL_SELECTED = "extra_filter_all_selected"

class CropResultActivity : BaseViewBindingActivity<LightpdfActivityCropResultBinding>() {

    /**
     * Page that the camera result will overwrite; the replace button sets it just before
     * launcher.launch, and the launcher callback reads it.
     */
    private var curReplaceIndex: Int = 0

    // 0 smart scan, 1 to text, 2 ID scan, 4 paper erasing, 5 book scan, 8 handwriting OCR, 9 to Word, 10 to Excel
    internal var funcModel = 0

    /**
     * The pages in display order. Every edit goes here first, and adapter.items is then rebuilt
     * from it with getItemData.
     */
    internal val sourceList: MutableList<CropSingleModel> = mutableListOf()

    /**
     * Backs vpCrop; initView registers a view binder per item class, which must match what
     * getItemData returns for the current funcModel.
     */
    internal val adapter = MultiTypeAdapter()

    /**
     * Passed on unchanged to CameraActivity and CropImageActivity when they are launched.
     */
    private var source: String = ""

    private val eventType = "Image_result"

    /**
     * Page waiting to be removed: set before deleteAnimation, consumed by deleteList when the
     * animation ends, then reset; -1 means none.
     */
    internal var deleteIndex = -1

    internal val titleViewModel: LanguageTitleViewModel by viewModels()

    internal val ocrViewModel: OcrViewModel by viewModels()
    /**
     * Page that was showing when the crop editor opened, used once by the crop result callback to
     * refresh the controls and then reset to -1.
     */
    private var cropIndex = -1

    /**
     * Used as an index into ComposeCameraUI.IDScannerType.values(); the default -1 makes every
     * getOrNull lookup return null.
     */
    private var extendType: Int = -1

    /**
     * Maps funcModel to the source string sent with analytics events; any value not listed,
     * including 2, falls through to "id_scan".
     */
    private val getEventSource: String
        get() = when (funcModel) {
            4 -> {
                "paper_erasing"
            }

            0 -> {
                "smart_scan"
            }

            5 -> {
                "book_scan"
            }

            1 -> {
                "to_text"
            }

            8 -> {
                "to_ocr_hand"
            }

            9 -> {
                "to_word"
            }

            10 -> {
                "to_excel"
            }

            else -> {
                "id_scan"
            }
        }

    /**
     * Gives the event of the selected scanner type, but only in ID scan mode (funcModel 2);
     * returns null in other modes or when extendType is out of range.
     */
    private fun getIdScanEvent(): String? {
        if (funcModel != 2) {
            return null
        }

        return ComposeCameraUI.IDScannerType.values()
            .getOrNull(extendType)?.event
    }

    /**
     * Builds the adapter items from sourceList in one of four shapes. Erasure mode (4) gives a new
     * PaperErasureModel per page, so 3 pages become 3 wrappers. ID/bank card mode gives a single
     * CertModel holding all pages. Book scan (5) sets filter and correct on every page and returns
     * them. Any other mode returns a new list of the same page objects; when filterType is given,
     * it is first written onto every page.
     */
    internal fun getItemData(filterType: FilterType? = null): List<Any> {
        if (funcModel == 4) {
            val list = mutableListOf<Any>()
            sourceList.forEach {
                list.add(PaperErasureModel(it))
            }
            return list
        }
        return if (isIdCardOrBankCard()) {
            // An invalid extendType yields an empty item list, so the pager shows nothing.
            val scannerType = ComposeCameraUI.IDScannerType.values().getOrNull(extendType)
                ?: return mutableListOf()
            // The card's filter is the argument when one is given, otherwise the first page's
            // filter, otherwise FILTER_NONE.
            val filterType = filterType ?: sourceList.getOrNull(0)?.filterType
            ?: FilterType.FILTER_NONE
            listOf(CertModel(sourceList, scannerType = scannerType, filterType = filterType))
        } else if (isNeedCorrectAndFilter()) {
            val list = mutableListOf<Any>()
            sourceList.forEach {
                it.filter = true
                it.correct = true
                list.add(it)
            }

            list
        } else {
            // onEach mutates the shared page objects in place, so the passed filter also lands in
            // sourceList.
            sourceList.onEach {
                filterType?.let { filter ->
                    it.filterType = filter
                }
            }.toMutableList()
        }
    }

    /**
     * True only in ID scan mode when the scanner type is finite, fits one A4 page and takes at
     * least one picture. It is recomputed on every call and decides the layout, rotate, delete,
     * back and done behaviour.
     */
    internal fun isIdCardOrBankCard(): Boolean {
        var isIdCard = false
        if (funcModel == 2) {
            ComposeCameraUI.IDScannerType.values().getOrNull(extendType)?.let {
                if (!it.isInfinite() && it.a4PageCount == 1 && it.takePicCount >= 1) {
                    isIdCard = true
                }

            }
        }
        return isIdCard
    }

    /**
     * Only ID scan (2) and smart scan (0) show the filter panel.
     */
    private fun isShowFilter(): Boolean {
        return funcModel == 2 || funcModel == 0
    }

    private fun isNeedCorrectAndFilter(): Boolean {
        return funcModel == 5
    }

    /**
     * Compose state read by FilterDialog; refreshViewPageBtn sets it to the filter of the page now
     * shown.
     */
    internal val curFilterType = mutableStateOf(FilterType.FILTER_NONE)

    /**
     * Retakes one page with CameraActivity; the Boolean input is ignored. A cancelled result or a
     * missing intent gives null, and the callback then does nothing.
     */
    private val launcher: ActivityResultLauncher<Boolean> =
        registerForActivityResult(object :
            ActivityResultContract<Boolean, CropSingleModel?>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                return CameraActivity.getIntent(context, source)
            }

            override fun parseResult(
                resultCode: Int,
                intent: Intent?
            ): CropSingleModel? {
                if (resultCode != RESULT_OK) return null
                intent ?: return null
                return intent.getParcelableExtra("extra_result_path")
            }

        }) {
            if (it == null) {
                return@registerForActivityResult
            }
            // The new capture inherits the filter of the page it replaces; removeAt followed by
            // add at the same index keeps the list size and order. This assumes curReplaceIndex is
            // still inside sourceList.
            it.filterType = sourceList.removeAt(curReplaceIndex).filterType
            sourceList.add(curReplaceIndex, it)
            adapter.items = getItemData()
            adapter.safeNotifyItemChanged(curReplaceIndex)
            refreshViewPageBtn(curReplaceIndex)
        }

    /**
     * Sends the image path to the eraser; the returned path is stored on the wrapper of the page
     * shown when the result arrives, not on a saved index.
     */
    private val erasureLaunch =
        registerForActivityResult(ErasureLaunchContract()) { path ->
            path ?: return@registerForActivityResult
            val index = viewBinding.vpCrop.currentItem
            val item = adapter.items.getOrNull(index) ?: return@registerForActivityResult
            if (item is PaperErasureModel) {
                item.erasurePath = path
                adapter.notifyItemChanged(index)
                refreshViewPageBtn(index)
            }
        }

    /**
     * Opens the crop editor with a copy of all pages and the current page index; a successful
     * result replaces the whole page list.
     */
    private val cropLauncher =
        registerForActivityResult(object : ActivityResultContract<Boolean, List<CropSingleModel>?>() {
            override fun createIntent(
                context: Context,
                input: Boolean
            ): Intent {
                return CropImageActivity.getIntent(
                    context,
                    sourceList.toList(),
                    source,
                    viewBinding.vpCrop.currentItem,
                    funcModel,
                    extendType
                )
            }

            override fun parseResult(
                resultCode: Int,
                intent: Intent?
            ): List<CropSingleModel>? {
                if (resultCode != RESULT_OK) return null
                // Gives null when the extra is missing or is not a List; generic erasure means the
                // element type is not checked at runtime.
                return intent?.getSerializableExtra("extra_result_crop_list") as? List<CropSingleModel>
            }

        }) {
            if (it == null) {
                return@registerForActivityResult
            }
            sourceList.clear()
            sourceList.addAll(it)
            adapter.items = getItemData()
            adapter.notifyDataSetChangedNoWarning()
            // Refreshes the controls for the page that was open when the editor was launched, or
            // for page 0 if none was recorded.
            refreshViewPageBtn(if (cropIndex < 0) 0 else cropIndex)
            cropIndex = -1
        }

    /**
     * Opens the OCR language picker preloaded with the current selection, and with the export
     * format too once one has been chosen.
     */
    private val languageLauncher =
        registerForActivityResult(object :
            ActivityResultContract<Boolean, LanguageResultModel>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                val exportFormat = titleViewModel.exportFormat
                if (exportFormat == null) {
                    return OcrLanguageActivity.getIntentForResult(
                        context,
                        titleViewModel.selectedLanguageList
                    )
                } else {
                    return OcrLanguageActivity.getIntentForResult(
                        context,
                        titleViewModel.selectedLanguageList, exportFormat
                    )
                }
            }

            override fun parseResult(
                resultCode: Int,
                intent: Intent?
            ): LanguageResultModel {
                // On cancel the current selection and format are returned, so the callback writes
                // back unchanged values; an OK result without an intent clears both.
                if (resultCode != RESULT_OK) return LanguageResultModel(
                    titleViewModel.selectedLanguageList,
                    titleViewModel.exportFormat
                )
                intent ?: return LanguageResultModel(
                    emptyList(),
                    null
                )
                return LanguageResultModel(
                    intent.getSerializableExtra("extra_result_language") as? List<LanguageSelectBean>
                        ?: emptyList(), intent.getParcelableExtra("extra_result_export_format")
                )
            }

        }) {
            titleViewModel.updateSelectedList(it.selectedLanguage)
            titleViewModel.exportFormat = it.exportFormat
        }

    /**
     * Whether a filter choice applies to all pages; it starts true and is overwritten by the value
     * in CameraShareViewModel when that value is set.
     */
    internal val filterAllSelected: MutableState<Boolean> = mutableStateOf(true)


    /**
     * The language title is loaded only for the OCR modes (1, 8, 9, 10), where llLanguage is
     * shown.
     */
    override fun initData() {
        if (showTitleLanguage()) {
            titleViewModel.initLanguageTitle()
        }
    }

    /**
     * Without a page list there is nothing to show, so the activity closes. funcModel defaults to
     * 0 (smart scan) and extendType to -1.
     */
    override fun initVariables(intent: Intent) {
        super.initVariables(intent)

        val list =
            intent.getParcelableArrayListExtra<CropSingleModel>(EXTRA_SOURCE_LIST)
        if (list == null) {
            finish()
            return
        }
        sourceList.clear()
        sourceList.addAll(list)
        source = intent.getStringExtra(EXTRA_SOURCE).orEmpty()
        funcModel = intent.getIntExtra(EXTRA_FUNC_MODEL, 0)
        extendType = intent.getIntExtra(EXTRA_EXTEND_TYPE, -1)
        CameraShareViewModel.filterAllSelected.value?.let {
            filterAllSelected.value = it
        }

    }

    /**
     * Wires every control. Visibility and icons depend on funcModel and isIdCardOrBankCard. The
     * adapter gets its binders before getItemData fills it and before it is attached to vpCrop.
     */
    override fun initView() {

        viewBinding.apply {

            Glide.with(root.context).asGif().load(R.drawable.lightpdf__ocr_loading)
                .into(ivLoadingGif)

            llReplace.isVisible = !isIdCardOrBankCard()

            ivDelete.isVisible = true

            cvFilter.isVisible = isShowFilter()

            // Continue shooting is only offered in smart scan; it sends the current pages back on
            // "ChangeDataList" and closes this screen.
            llPicContinue.isVisible = funcModel == 0
            llPicContinue.setOnClickListener {
                LiveEventBus.get().with("ChangeDataList")
                    .postValue(sourceList)
                finish()
            }

            ivReplace.setImageResource(if (funcModel == 4) R.drawable.lightpdf__crop_earse else R.drawable.lightpdf__crop_replace)

            tvReplace.setText(if (funcModel == 4) R.string.lightpdf__earse else R.string.lightpdf__crop_replace)
            llLanguage.isVisible = showTitleLanguage()
            // Erasure mode renders PaperErasureModel items, ID scan renders pages with a binder
            // for the scanner type, and every other mode uses ResultSingleViewBinder. The
            // CertModel binder is always registered, because in card mode getItemData yields a
            // CertModel.
            if (funcModel == 4) {
                adapter.register(PaperErasureModel::class.java, PaperErasureViewBinder())
            } else if (funcModel != 2) {
                adapter.register(CropSingleModel::class.java, ResultSingleViewBinder())
            } else {
                val scannerType = ComposeCameraUI.IDScannerType.values().getOrNull(extendType)
                if (scannerType == null) {
                    finish()
                    // apply is inline, so this return leaves initView and skips the rest of the
                    // setup.
                    return
                }
                adapter.register(
                    CropSingleModel::class.java, CertResultViewBinder(scannerType)
                )
            }
            adapter.register(CertModel::class.java, IdCardResultViewBinder())

            adapter.items = getItemData()
            vpCrop.adapter = adapter

            // Smart scan opens on the last, newest page; for example, with 3 pages it shows index
            // 2 and "3/3". Other modes open on the first page.
            if (funcModel == 0) {
                vpCrop.setCurrentItem(adapter.itemCount - 1, false)
                refreshViewPageBtn(adapter.itemCount - 1)
            } else {
                refreshViewPageBtn(0)
            }
            vpCrop.registerOnPageChangeCallback(object :
                ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    refreshViewPageBtn(position)
                }
            })

            ivCrop.setImageResource(if (isIdCardOrBankCard() || funcModel == 4) R.drawable.lightpdf__crop_edit else R.drawable.lightpdf__crop_crop)
            tvCrop.setText(if (isIdCardOrBankCard() || funcModel == 4) R.string.lightpdf__edit else R.string.lightpdf__crop)

            // Rotation steps back 90 degrees and wraps into 0..270, so 0 becomes -90 and then 270.
            // In erasure mode the erased image's own angle turns once an erased path exists, and
            // the original page's angle turns otherwise. In card mode the single CertModel turns.
            // Otherwise the page at the current index turns.
            llRotate.setOnClickListener {
                val index = vpCrop.currentItem
                if (funcModel == 4) {
                    val item =
                        adapter.items.getOrNull(index) ?: return@setOnClickListener
                    if (item is PaperErasureModel) {
                        if (item.erasurePath != null) {
                            item.rotate = item.rotate - 90
                            if (item.rotate < 0) {
                                item.rotate += 360
                            }
                            adapter.safeNotifyItemChanged(index)
                        } else {
                            item.model.rotate = item.model.rotate - 90
                            if (item.model.rotate < 0) {
                                item.model.rotate += 360
                            }
                            adapter.safeNotifyItemChanged(index)
                        }
                    }
                    return@setOnClickListener
                }
                if (isIdCardOrBankCard()) {
                    val item =
                        adapter.items.getOrNull(0) ?: return@setOnClickListener
                    if (item is CertModel) {
                        item.rotate = item.rotate - 90
                        if (item.rotate < 0) {
                            item.rotate += 360
                        }
                    }
                } else {
                    sourceList.getOrNull(index)?.let {
                        it.rotate = it.rotate - 90
                        if (it.rotate < 0) {
                            it.rotate += 360
                        }
                    }
                }
                // In card mode the adapter holds one item, so the current index here is 0,
                // matching the item that was rotated.
                adapter.safeNotifyItemChanged(index)
            }

            llCrop.setOnClickListener {
                uploadUserBehaviorWithSourceAndOtherType(
                    "click_crop_or_edit",
                    getEventSource
                )

                // Remembered so that the crop result callback can refresh the controls for this
                // page.
                cropIndex = vpCrop.currentItem

                cropLauncher.launch(true)
            }
            llReplace.setOnClickListener {
                // In erasure mode this button erases instead of replacing; it passes the already
                // erased image when there is one, so a repeat erase starts from the last result.
                if (funcModel == 4) {
                    val item = adapter.items.getOrNull(vpCrop.currentItem)
                        ?: return@setOnClickListener
                    if (item is PaperErasureModel) {
                        erasureLaunch.launch(
                            item.erasurePath ?: item.model.path
                        )
                    }
                    return@setOnClickListener
                }
                curReplaceIndex = vpCrop.currentItem
                launcher.launch(true)

            }

            ivBack.setOnClickListener {
                onBackPressed()
            }

            ivLeft.setOnClickListener {
                val index = vpCrop.currentItem
                if (index <= 0) return@setOnClickListener
                vpCrop.currentItem = index - 1
            }

            ivRight.setOnClickListener {
                val index = vpCrop.currentItem
                // The bound uses sourceList.size; in card mode the adapter has a single item, but
                // refreshViewPageBtn keeps the page controller invisible there.
                if (index >= sourceList.size - 1) return@setOnClickListener
                vpCrop.currentItem = index + 1
            }

            ivLeftEnd.setOnClickListener {
                // Jumps without animating and refreshes the controls directly.
                vpCrop.setCurrentItem(0, false)
                refreshViewPageBtn(0)
            }

            ivRightEnd.setOnClickListener {
                vpCrop.setCurrentItem(adapter.itemCount - 1, false)
                refreshViewPageBtn(adapter.itemCount - 1)
            }

            // Asks first. In card or book scan mode, confirming closes the screen without removing
            // anything. Otherwise the page is removed only if the index exists in both
            // adapter.items and sourceList, and the removal happens when the animation ends.
            ivDelete.setOnClickListener {
                val deleteDialogModel = NormalTipsDialog.NormalDialogModel(
                    getString(R.string.lightpdf__camera_delete_tips),
                    getString(R.string.lightpdf__delete),
                    getString(R.string.lightpdf__cancel)
                )

                NormalTipsDialog(this@CropResultActivity,
                    deleteDialogModel,
                    object : NormalDialogCallback {
                        override fun onSure() {
                            val items = adapter.items

                            if (isIdCardOrBankCard() || isNeedCorrectAndFilter()) {
                                finish()
                                return
                            }
                            var index = vpCrop.currentItem
                            if (index < items.size && index < sourceList.size) {
                                deleteIndex = index
                                deleteAnimation()
                            }

                        }

                        override fun onCancel() {

                        }
                    }).show()
            }

            // The VIP badge is shown only in ID scan mode and only to non-VIP users.
            ivVipFlag.isVisible = funcModel == 2 && !GlobalData.isVip()

            llLanguage.setOnClickListener {
                languageLauncher.launch(true)
            }

            // Dispatches on funcModel. Erasure (4) makes a PDF from the erased pages with no VIP
            // check. Smart or book scan (0, 5) makes a PDF. OCR text (1) and handwriting (8) run
            // OCR here and wait for the result. Word or Excel (9, 10) queue an OCR file. ID scan
            // builds a card PDF or a PDF of other card pages. The branches that produce a file
            // post "AllCameraFinished" and "toScanner" and then close.
            flDone.setOnClickListener {
                if (funcModel == 4) {
                    uploadUserBehaviorWithSourceAndOtherType(
                        "save_scanner_file",
                        "paper_erasing"
                    )

                    val list =
                        adapter.items.filterIsInstance<PaperErasureModel>()
                    if (list.isEmpty()) {
                        return@setOnClickListener
                    }
                    ScannerDataManager.startPaperErasureToPDF(this@CropResultActivity, list)
                    LiveEventBus.get().with("AllCameraFinished")
                        .postValue(null)
                    LiveEventBus.get().with("toScanner").postValue(0)
                    finish()
                    return@setOnClickListener
                }
                if (funcModel == 0 || funcModel == 5) {
                    val scanName: String
                    if (funcModel == 0) {
                        uploadUserBehaviorWithSourceAndOtherType(
                            "save_scanner_file",
                            "smart_scan",
                            parameters = getFilterEventParamsFromCropList(sourceList)
                        )
                        scanName = getString(R.string.lightpdf__scan_pdf)
                    } else {
                        uploadUserBehaviorWithSourceAndOtherType(
                            "save_scanner_file",
                            "book_scan"
                        )
                        scanName = getString(R.string.lightpdf__scanner_book)
                    }

                    // Non-VIP users with more than one page see the limit dialog, whose callback
                    // repeats the same save; a single page always goes straight through.
                    if (!GlobalData.isVip() && sourceList.size > 1) {
                        VipTipsDialogFragment.getInstanceByType(
                            this@CropResultActivity,
                            if (funcModel == 0) VipTipsDialogFragment.Companion.LimitType.SCANNER_IMAGE else VipTipsDialogFragment.Companion.LimitType.SCANNER_BOOK_IMAGE,
                            null,
                            {
                                ScannerDataManager.startScanImageToPDF(
                                    sourceList,
                                    scanName,
                                    funcModel == 5
                                )
                                LiveEventBus.get().with("AllCameraFinished").postValue(null)
                                LiveEventBus.get().with("toScanner").postValue(0)
                                finish()
                            }
                        ).show(supportFragmentManager, null)
                        return@setOnClickListener
                    }
                    ScannerDataManager.startScanImageToPDF(
                        sourceList,
                        scanName,
                        funcModel == 5
                    )
                    LiveEventBus.get().with("AllCameraFinished").postValue(null)
                    LiveEventBus.get().with("toScanner").postValue(0)
                    finish()
                } else if (funcModel == 1) {
                    if (!GlobalData.isVip() && sourceList.size > 1) {
                        VipTipsDialogFragment.getInstanceByType(
                            this@CropResultActivity,
                            VipTipsDialogFragment.Companion.LimitType.OCR_TO_TEXT,
                            null,
                            {
                                // The OCR modes do not close here; the resultList observer in
                                // initViewModel opens OcrTextActivity once the text arrives.
                                ocrViewModel.ocrImageToText(sourceList)
                            }
                        ).show(supportFragmentManager, null)
                        return@setOnClickListener
                    }
                    ocrViewModel.ocrImageToText(sourceList)
                } else if (funcModel == 8) {
                    if (!GlobalData.isVip() && sourceList.size > 1) {
                        VipTipsDialogFragment.getInstanceByType(
                            this@CropResultActivity,
                            VipTipsDialogFragment.Companion.LimitType.OCR_TO_TEXT,
                            null,
                            {
                                ocrViewModel.ocrImageToText(sourceList, true)
                            }
                        ).show(supportFragmentManager, null)
                        return@setOnClickListener
                    }
                    ocrViewModel.ocrImageToText(sourceList, true)

                } else if (funcModel == 9 || funcModel == 10) {
                    uploadUserBehaviorWithSourceAndOtherType(
                        "save_scanner_file",
                        if (funcModel == 9) "to_word" else "to_excel"
                    )
                    // Word uses the default export format and Excel uses the excel format; the
                    // selected OCR languages travel with the pages.
                    val format =
                        if (funcModel == 9) OcrLanguageActivity.OcrExportFormat.default else OcrLanguageActivity.OcrExportFormat.excel

                    if (!GlobalData.isVip() && sourceList.size > 1) {
                        VipTipsDialogFragment.getInstanceByType(
                            this@CropResultActivity,
                            VipTipsDialogFragment.Companion.LimitType.OCR_TO_TEXT,
                            null,
                            {
                                ScannerDataManager.ocrImageListFile(
                                    getString(if (funcModel == 9) R.string.lightpdf__ocr_to_word else R.string.lightpdf__ocr_to_excel),
                                    sourceList,
                                    titleViewModel.selectedLanguageList,
                                    format
                                )
                                LiveEventBus.get().with("AllCameraFinished").postValue(null)
                                LiveEventBus.get().with("toScanner").postValue(0)
                                finish()
                            }
                        ).show(supportFragmentManager, null)
                        return@setOnClickListener
                    }

                    ScannerDataManager.ocrImageListFile(
                        getString(if (funcModel == 9) R.string.lightpdf__ocr_to_word else R.string.lightpdf__ocr_to_excel),
                        sourceList,
                        titleViewModel.selectedLanguageList,
                        format
                    )
                    LiveEventBus.get().with("AllCameraFinished").postValue(null)
                    LiveEventBus.get().with("toScanner").postValue(0)
                    finish()
                } else if (isIdCardOrBankCard()) {
                    val item = adapter.items.getOrNull(0) ?: return@setOnClickListener
                    if (item !is CertModel) {
                        return@setOnClickListener
                    }

                    uploadUserBehaviorWithSourceAndOtherType(
                        "save_scanner_file",
                        "id_scan",
                        getIdScanEvent(),
                        null,
                        mapOf(item.filterType.event to "1")
                    )
                    if (!GlobalData.isVip()) {
                        VipActivity.startActivity(
                            this@CropResultActivity, "id_scan_limit"
                        )
                        return@setOnClickListener
                    }

                    ScannerDataManager.startIdCardToPDF(item)
                    LiveEventBus.get().with("AllCameraFinished").postValue(null)
                    LiveEventBus.get().with("toScanner").postValue(0)
                    finish()
                } else {
                    // Other ID scan types keep one CropSingleModel per page; they need a valid
                    // scanner type to build the PDF.
                    val list = adapter.items.filterIsInstance<CropSingleModel>()
                    if (list.isEmpty()) {
                        return@setOnClickListener
                    }

                    uploadUserBehaviorWithSourceAndOtherType(
                        "save_scanner_file",
                        "id_scan",
                        getIdScanEvent(),
                        null,
                        getFilterEventParamsFromCropList(list)
                    )
                    if (!GlobalData.isVip()) {
                        VipActivity.startActivity(
                            this@CropResultActivity, "id_scan_limit"
                        )
                        return@setOnClickListener
                    }

                    val scannerType = ComposeCameraUI.IDScannerType.values().getOrNull(extendType)
                        ?: return@setOnClickListener
                    ScannerDataManager.startOtherCardToPDF(list, scannerType)
                    LiveEventBus.get().with("AllCameraFinished").postValue(null)
                    LiveEventBus.get().with("toScanner").postValue(0)
                    finish()
                }
            }
            // Reading curFilterType.value inside the content lambda makes the panel recompose
            // whenever refreshViewPageBtn changes it.
            cvFilter.setContent {
                // Filter choice and the apply-to-all switch: FilterSelectAction, FilterAllSelectedAction.
                FilterDialog(
                    filterAllSelected, true, curFilterType.value,
                    FilterSelectAction(this@CropResultActivity, viewBinding),
                    FilterAllSelectedAction(this@CropResultActivity)
                )
            }
            // Cancelling OCR only raises the view model's interrupt flag and hides the overlay.
            tvCancel.setOnClickListener {
                ocrViewModel.taskInterrupt = true
                hideOcrLoading()
            }
        }
    }

    /**
     * Links the view model outputs to the UI; the "AllCameraFinished" subscription closes this
     * screen when any screen, this one included, reports that the session is finished.
     */
    override fun initViewModel() {
        titleViewModel.titleData.observe(this) {
            viewBinding.tvLanguage.text = it
        }
        // Empty or null results are ignored; otherwise the results, the chosen languages, the view
        // model's crop list and a handwriting flag go to OcrTextActivity.
        ocrViewModel.resultList.observe(this) { list ->
            if (list.isNullOrEmpty()) {
                return@observe
            }
            Log.d("aaaa", "data:" + Gson().toJson(list[0]))
            OcrTextActivity.start(
                this,
                list,
                titleViewModel.selectedLanguageList,
                ocrViewModel.cropList,
                funcModel == 8
            )
        }
        // The loading overlay follows the OCR state: Loading shows it, Error hides it and shows a
        // network error toast, and any other state hides it.
        ocrViewModel.state.observe(this@CropResultActivity) {
            if (it is State.Loading) {
                showOcrLoading()
            } else if (it is State.Error) {
                hideOcrLoading()
                ToastUtil.showCenter(
                    this,
                    getString(R.string.lightpdf__network_error)
                )
            } else {
                hideOcrLoading()
            }
        }
        ocrViewModel.progressLiveData.observe(this) {
            // Rounds the progress for display, so 42.6 shows as "43%".
            viewBinding.tvProgress.text =
                "${it.roundToInt()}%"
        }

        LiveEventBus.get().with("AllCameraFinished")
            .myObserve(this@CropResultActivity) {
                finish()
            }
    }

    /**
     * In card mode the user must confirm abandoning the card, and null is posted on
     * "ChangeDataList". In other modes the current pages are posted back and the screen closes at
     * once.
     */
    override fun onBackPressed() {
        if (isIdCardOrBankCard()) {
            val deleteDialogModel = NormalTipsDialog.NormalDialogModel(
                getString(R.string.lightpdf__give_up_create_content),
                getString(R.string.lightpdf__abandon),
                getString(R.string.lightpdf__cancel)
            )

            NormalTipsDialog(this, deleteDialogModel, object : NormalDialogCallback {
                override fun onSure() {
                    LiveEventBus.get().with("ChangeDataList")
                        .postValue(null)
                    finish()
                }

                override fun onCancel() {
                }
            }).show()
        } else {
            LiveEventBus.get().with("ChangeDataList")
                .postValue(sourceList)
            finish()
        }
    }

    private fun showOcrLoading() {
        viewBinding.flLoading.isVisible = true
    }

    private fun hideOcrLoading() {
        viewBinding.flLoading.isGone = true
    }

    /**
     * Flies the delete image up and to the right over 800 ms, scaling the fixed offsets by the
     * ratio of pager size to mask size; with a 1080 px wide pager and a 540 px wide mask, dx is
     * 980. The page is removed only in onAnimationEnd, through deleteList.
     */
    private fun deleteAnimation() {
        val animation = TranslateAnimation(
            0f,
            490f * viewBinding.vpCrop.width / viewBinding.mask.width.toFloat(),
            0f,
            -360f * viewBinding.vpCrop.height / viewBinding.mask.height.toFloat()
        )
        animation.duration = 800
        viewBinding.ivCameraDelete.isInvisible = true
        viewBinding.ivCameraDeleteAnim?.isVisible = true
        viewBinding.ivCameraDeleteAnim?.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {}

            override fun onAnimationEnd(animation: Animation?) {
                deleteList()
                deleteIndex = -1
                viewBinding.ivCameraDeleteAnim?.isVisible = false

                viewBinding.ivCameraDelete.isInvisible = false
            }

            override fun onAnimationRepeat(animation: Animation?) {}
        })
    }

    /**
     * Removes the page at deleteIndex, rebuilds the items and notifies the removal at that
     * position. Removing the last page closes the screen; otherwise the controls refresh at the
     * same index, which now holds the following page. For example, deleting index 0 of 3 pages
     * leaves "1/2".
     */
    private fun deleteList() {
        if (deleteIndex != -1) {
            val deleteIndex = deleteIndex
            if (deleteIndex < sourceList.size) {
                sourceList.removeAt(deleteIndex)
            }
            adapter.items = getItemData()
            adapter.notifyItemRemoved(deleteIndex)
            if (sourceList.isEmpty()) {
                finish()
                return
            }

            refreshViewPageBtn(if (deleteIndex < 0) 0 else deleteIndex)
        }
    }

    /**
     * Syncs the controls to a page: the filter state, the page controller (hidden when there is
     * one page or in card mode), the "index+1/size" label and the arrow buttons. index 0 is
     * checked first, so a single page disables the left arrows and enables the right ones, though
     * the controller is hidden anyway.
     */
    internal fun refreshViewPageBtn(index: Int) {
        val filterType = sourceList.getOrNull(index)?.filterType ?: FilterType.FILTER_NONE
        curFilterType.value = filterType

        viewBinding.llPageController.isInvisible =
            !(sourceList.size > 1 && !isIdCardOrBankCard())
        viewBinding.tvPage.text = "${index + 1}/${sourceList.size}"

        if (index == 0) {
            viewBinding.apply {
                ivLeftEnd.isEnabled = false
                ivRightEnd.isEnabled = true
                ivLeft.isEnabled = false
                ivRight.isEnabled = true
            }
        } else if (index == sourceList.size - 1) {
            viewBinding.apply {
                ivRightEnd.isEnabled = false
                ivLeftEnd.isEnabled = true
                ivRight.isEnabled = false
                ivLeft.isEnabled = true
            }
        } else {
            viewBinding.apply {
                ivLeftEnd.isEnabled = true
                ivRightEnd.isEnabled = true
                ivLeft.isEnabled = true
                ivRight.isEnabled = true
            }
        }
    }

    /**
     * Locks or unlocks swiping and hides the page controller while locked. Unlike
     * refreshViewPageBtn, this counts adapter.items and removes the controller from the layout
     * rather than just hiding it.
     */
    internal fun setViewPageScrollEnable(enable: Boolean) {
        viewBinding.vpCrop.isUserInputEnabled = enable
        viewBinding.llPageController.isVisible = enable && adapter.items.size > 1
    }

    /**
     * The OCR modes (to text, handwriting, Word, Excel) are the ones that need a recognition
     * language.
     */
    private fun showTitleLanguage(): Boolean {
        return funcModel == 1 || funcModel == 8 || funcModel == 9 || funcModel == 10
    }

    /**
     * One adapter item standing for a whole ID or bank card; its rotate and filterType apply to
     * all of its pages together.
     */
    data class CertModel(
        val list: List<CropSingleModel>,
        var rotate: Int = 0,
        val scannerType: ComposeCameraUI.IDScannerType,
        var filterType: FilterType = FilterType.FILTER_NONE
    )

    /**
     * Output of the language picker: the chosen languages and the export format, if any.
     */
    data class LanguageResultModel(
        val selectedLanguage: List<LanguageSelectBean>,
        val exportFormat: OcrLanguageActivity.OcrExportFormat?
    )

    /**
     * Wraps a page in erasure mode: erasurePath stays null until the eraser returns, and rotate
     * turns the erased image while model.rotate turns the original.
     */
    data class PaperErasureModel(
        val model: CropSingleModel,
        var erasurePath: String? = null,
        var rotate: Int = 0
    )

    companion object {
        /**
         * Builds the intent read by initVariables; the pages are copied into an ArrayList because
         * the parcelable-list extra needs one.
         */
        fun start(
            context: Context,
            list: List<CropSingleModel>,
            funcModel: Int,
            source: String,
            extendType: Int,
        ) {
            val intent = Intent(context, CropResultActivity::class.java).apply {
                putParcelableArrayListExtra(EXTRA_SOURCE_LIST, ArrayList(list))
                putExtra(EXTRA_FUNC_MODEL, funcModel)
                putExtra(EXTRA_SOURCE, source)
                putExtra(EXTRA_EXTEND_TYPE, extendType)
            }
            context.safeStartActivity(intent)
        }
    }
}
