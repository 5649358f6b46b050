/*
 * Lets the user pick cloud documents from a paged list and pass them to a convert, compress, merge
 * or OCR step chosen by the launching intent. The list mirrors CloudDataManager: initData fills
 * the adapter from the manager's current data, and the observers set up in initViewModel rebuild
 * or patch it whenever the manager emits a state, load-more or DataChangeEvent update.
 * selectedList is shared by reference with the document row binder, and clickSelectedItem and the
 * update events keep it, the Next button's enabled state and the button's label in step. With no
 * cloud data, or after a load error, choiceFile opens the local file picker, and any picked paths
 * are uploaded through CloudDataManager. Users who are not VIP see a limit dialog before a task
 * starts, and the task is then cut down to the first file or the first three.
 */
package com.melvovan.lightpdf.convert

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.drakeet.multitype.MultiTypeAdapter
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.luck.picture.lib.utils.SandboxTransformUtils
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.DataChangeEvent
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeNotifyItemChanged
import com.melvovan.lightpdf.common.util.safeNotifyItemRemoved
import com.melvovan.lightpdf.common.util.showPasswordDialog
import com.melvovan.lightpdf.databinding.LightpdfActivityConvertFileBinding
import com.melvovan.lightpdf.main.FileListActivity
import com.melvovan.lightpdf.main.viewbinder.MainDocumentItemViewBinder
import com.melvovan.lightpdf.main.viewbinder.UploadItemViewBinder
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.zhy.http.okhttp.model.State

class ConvertFileListActivity : BaseViewBindingActivity<LightpdfActivityConvertFileBinding>() {

    /**
     * Holds both UploadModel and DocumentInfo rows; its item list is always replaced wholesale
     * from getDataListWithoutLocal rather than edited in place.
     */
    private val adapter = MultiTypeAdapter()
    /**
     * Defaults to CONVERT and is overwritten in initVariables from the ordinal extra.
     */
    private var toolsType = ToolsType.CONVERT
    /**
     * Stays null unless the intent carries a valid OtherType ordinal; it is handed unchanged to
     * startConvertTask.
     */
    private var otherType: LightPDFToolsApi.OtherType? = null
    /**
     * The binder receives this same list object, so adding or removing here is what its check
     * boxes show on rebind; insertion order also decides which file counts as "first" in the
     * non-VIP paths.
     */
    val selectedList = mutableListOf<DocumentInfo>()
    /**
     * Set once and never cleared here, so choiceFile opens the picker at most once per activity
     * instance; the Add Files button bypasses this guard.
     */
    private var isJump = false
    /**
     * Marks that the pending picker result belongs to an automatic launch from choiceFile, whose
     * cancellation closes this screen.
     */
    private var isAutoPick = false
    /**
     * Chooses the PDF-only list type when the picker intent is built.
     */
    private var onlyPDF = false

    /**
     * The Boolean input is ignored by createIntent; the result is null when the picker did not
     * return RESULT_OK or sent no intent, otherwise the string list stored under the result key.
     */
    private val fileSelectedLauncher: ActivityResultLauncher<Boolean> = registerForActivityResult(
        object : ActivityResultContract<Boolean, List<String>?>() {
            override fun parseResult(resultCode: Int, intent: Intent?): List<String>? {
                if (resultCode != Activity.RESULT_OK) {
                    return null
                }
                if (intent == null) {
                    return null
                }
                return intent.getStringArrayListExtra("extra_result_data_key")
            }

            // onlyPDF is read at launch time, so it reflects the value set in initVariables.
            override fun createIntent(context: Context, input: Boolean): Intent {
                return FileListActivity.getIntent(
                    context,
                    if (onlyPDF) FileListActivity.Companion.FileListType.PDF else FileListActivity.Companion.FileListType.ALL,
                    true
                )
            }
        }
    ) { pathList ->
        val fromAutoPick = isAutoPick
        // The flag is read and then cleared first, so a later manual launch from Add Files is not
        // treated as automatic.
        isAutoPick = false
        // Only a cancelled automatic pick finishes the activity; a null from a manual pick is
        // still passed on to uploadPathList.
        if (pathList == null && fromAutoPick) {
            finish()
            return@registerForActivityResult
        }
        CloudDataManager.uploadPathList(this, pathList, true)
    }

    private fun choiceFile() {
        if (!isJump) {
            isJump = true
            isAutoPick = true
            fileSelectedLauncher.launch(true)
        }
    }

    companion object {
        /**
         * Matched in onRequestPermissionsResult to decide that a granted permission should open
         * the image gallery.
         */
        private const val REQUEST_ALBUM_PERMISSION_CODE = 0xFFEE
        private const val TAG = "ConvertFileListAct"
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_CONVERT_TYPE = "extra_convert_type"
        private const val EXTRA_LOCAL_ONLY_PDF = "extra_local_only_pdf"

        /**
         * Entries travel between start and initVariables as ordinals, so their order defines what
         * each stored integer means.
         */
        enum class ToolsType {
            CONVERT,
            COMPRESS,
            MERGE,
            OCR,
        }

        /**
         * The convert-type extra is written only when type is non-null, so initVariables then
         * reads -1 and leaves otherType null.
         */
        fun start(
            context: Context,
            toolsType: ToolsType = ToolsType.CONVERT,
            type: LightPDFToolsApi.OtherType? = null,
            localOnlyPdf: Boolean = false
        ) {
            val intent = Intent(context, ConvertFileListActivity::class.java)
            intent.putExtra(EXTRA_TYPE, toolsType.ordinal)
            intent.putExtra(EXTRA_LOCAL_ONLY_PDF, localOnlyPdf)
            type?.let { intent.putExtra(EXTRA_CONVERT_TYPE, it.ordinal) }
            context.safeStartActivity(intent)
        }

    }

    /**
     * Back, including the title-bar back arrow, empties the selection and closes without starting
     * any task.
     */
    override fun onBackPressed() {
        selectedList.clear()
        finish()
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing extra falls back to ordinal 0, which is CONVERT.
        toolsType = ToolsType.entries[intent.getIntExtra(EXTRA_TYPE, 0)]
        val converIntType = intent.getIntExtra(EXTRA_CONVERT_TYPE, -1)
        // Example: an absent extra gives -1, which fails the range check and leaves otherType
        // null.
        if (converIntType in 0..<LightPDFToolsApi.OtherType.entries.size) {
            otherType = LightPDFToolsApi.OtherType.entries[converIntType]
        }
        onlyPDF = intent.getBooleanExtra(EXTRA_LOCAL_ONLY_PDF, false)
    }

    override fun initView() {
        viewBinding.includeTitleBar.ivBack.setOnClickListener { onBackPressed() }
        viewBinding.includeTitleBar.tvTitle.setText(R.string.lightpdf__choice_file)
        viewBinding.smartRefresh.setRefreshFooter(ClassicsFooter(this))
        // Pull-to-refresh is off; only load-more is offered, and it asks CloudDataManager for the
        // next page, whose outcome returns through moreState and eventLiveData.
        viewBinding.smartRefresh.setEnableRefresh(false)
        viewBinding.smartRefresh.setOnLoadMoreListener {
            CloudDataManager.loadMoreData()
        }
        // Tapping an upload row removes that upload from CloudDataManager instead of selecting it.
        adapter.register(
            UploadModel::class.java,
            UploadItemViewBinder(object : ViewBinderCallback<UploadModel> {
                override fun onClick(v: View, item: UploadModel) {
                    CloudDataManager.remove(item)
                }
            }, isCloudFile = true)
        )
        val binder = MainDocumentItemViewBinder(object : ViewBinderCallback<DocumentInfo> {
            override fun onClick(v: View, item: DocumentInfo) {
                // A protected document with no stored password first prompts for one; the
                // selection is toggled only when the dialog returns a document, on the main
                // handler after dismissing it, while the empty cancel lambda leaves the selection
                // untouched.
                if (item.need_password == 1) {
                    if (item.password.isNullOrEmpty()) {
                        showPasswordDialog(v.context, item, {}) { document, dialog ->
                            HandlerUtil.getMainHandler().post {
                                dialog.dismiss()
                                clickSelectedItem(document)
                            }
                        }
                        return
                    }
                }
                clickSelectedItem(item)
            }
        }, showCheckBox = true, selectedList = selectedList)
        adapter.register(DocumentInfo::class.java, binder)
        viewBinding.rvData.layoutManager = LinearLayoutManager(this)
        viewBinding.rvData.adapter = adapter
        // Nothing is selected yet at this point, so Next starts disabled.
        viewBinding.tvNext.isEnabled = selectedList.size > 0
        viewBinding.tvNext.setOnClickListener {
            when (toolsType) {
                ToolsType.CONVERT -> {
                    // Non-VIP convert shows the single- or multi-file limit dialog, and its
                    // callback converts only the first selected file; Next is enabled only with at
                    // least one selection, so index 0 exists.
                    if (!GlobalData.isVip()) {
                        val dialog = VipTipsDialogFragment.getInstanceByType(
                            this, if (selectedList.size > 1)
                                VipTipsDialogFragment.Companion.LimitType.CONVERT_MULTI_PAGE
                            else
                                VipTipsDialogFragment.Companion.LimitType.CONVERT_PAGE
                        ) {
                            ConvertDataManager.startConvertTask(
                                arrayListOf(selectedList[0]), otherType
                            ) {
                                finish()
                                LiveEventBus.get().with("toTransfer").postValue(0)
                            }
                        }
                        dialog.show(supportFragmentManager, null)
                    } else {
                        // VIP converts the whole selection; finishing and posting "toTransfer"
                        // wait for startConvertTask's callback.
                        ConvertDataManager.startConvertTask(selectedList, otherType) {
                            finish()
                            LiveEventBus.get().with("toTransfer").postValue(0)
                        }
                    }
                }

                ToolsType.COMPRESS -> {
                    // A non-VIP user with exactly one file goes straight to the else branch; the
                    // dialog appears only for two or more files, and its callback compresses just
                    // the first.
                    if (!GlobalData.isVip() && selectedList.size > 1) {
                        val dialog = VipTipsDialogFragment.getInstanceByType(
                            this,
                            VipTipsDialogFragment.Companion.LimitType.COMPRESS_MULTI
                        ) {
                            selectedList.getOrNull(0)?.let {
                                ConvertDataManager.compressPDF(it)
                                finish()
                                LiveEventBus.get().with("toTransfer").postValue(0)
                            }
                        }
                        dialog.show(supportFragmentManager, null)
                    } else {
                        // One compressPDF call per selected file, then the screen closes at once
                        // without waiting for any of them.
                        for (i in selectedList) {
                            ConvertDataManager.compressPDF(i)
                        }
                        finish()
                        LiveEventBus.get().with("toTransfer").postValue(0)
                    }
                }

                ToolsType.MERGE -> {
                    // Non-VIP merge always shows the dialog, even for two files; its callback
                    // merges at most the first three, e.g. five selected gives the first three in
                    // selection order, taken as a subList view of selectedList.
                    if (!GlobalData.isVip()) {
                        val dialog = VipTipsDialogFragment.getInstanceByType(
                            this, VipTipsDialogFragment.Companion.LimitType.MERGE_MULTI
                        ) {
                            val mergeList = if (selectedList.size > 3) {
                                selectedList.subList(0, 3)
                            } else {
                                selectedList
                            }
                            ConvertDataManager.mergePDF(mergeList)
                            finish()
                            LiveEventBus.get().with("toTransfer").postValue(0)
                        }
                        dialog.show(supportFragmentManager, null)
                    } else {
                        ConvertDataManager.mergePDF(selectedList)
                        finish()
                        LiveEventBus.get().with("toTransfer").postValue(0)
                    }
                }

                ToolsType.OCR -> {
                    // OCR hands the selection to the language screen and leaves this activity
                    // open.
                    OcrLanguageActivity.start(this, selectedList)
                }
            }
        }
        // A manual launch sets neither isJump nor isAutoPick, so cancelling it keeps this screen
        // open.
        viewBinding.tvAddFiles.setOnClickListener {
            fileSelectedLauncher.launch(true)
        }
        when (toolsType) {
            ToolsType.CONVERT -> viewBinding.tvNext.setText(R.string.lightpdf__convert)
            ToolsType.COMPRESS -> viewBinding.tvNext.setText(R.string.lightpdf__zip)
            // The merge label shows the selection count, which is 0 at this point.
            ToolsType.MERGE -> viewBinding.tvNext.text = getString(
                R.string.lightpdf__merge, selectedList.size
            )

            ToolsType.OCR -> viewBinding.tvNext.text = getString(
                R.string.lightpdf__next
            )

            else -> {}
        }
    }

    /**
     * The row position is looked up before toggling, using DocumentInfo equality; merge needs two
     * files, so the first pick in MERGE keeps Next disabled and the second enables it with the
     * label showing 2.
     */
    private fun clickSelectedItem(item: DocumentInfo) {
        val position = adapter.items.indexOf(item)
        if (selectedList.contains(item)) {
            selectedList.remove(item)
        } else {
            selectedList.add(item)
        }
        viewBinding.tvNext.isEnabled = when (toolsType) {
            ToolsType.MERGE -> selectedList.size > 1
            else -> selectedList.size > 0
        }

        if (toolsType == ToolsType.MERGE) {
            viewBinding.tvNext.text = getString(R.string.lightpdf__merge, selectedList.size)
        }
        adapter.safeNotifyItemChanged(position)
    }

    /**
     * With no cloud data, a previous load error triggers a first-page retry, and otherwise the
     * picker opens; the ChoiceFileClose listener that finishes this screen is registered only when
     * data already exists.
     */
    override fun initData() {
        if (CloudDataManager.getDataListWithoutLocal().isEmpty()) {
            if (CloudDataManager.state.value is State.Error) {
                CloudDataManager.loadFirstPageData()
            } else {
                choiceFile()
            }
        } else {
            adapter.items = CloudDataManager.getDataListWithoutLocal()
            adapter.notifyDataSetChangedNoWarning()
            LiveEventBus.get().with("ChoiceFileClose").myObserve(this) {
                finish()
            }
        }
    }

    override fun initViewModel() {
        // An Error state opens the picker, which isJump limits to one time.
        CloudDataManager.state.observe(this) { state ->
            when (state) {
                is State.Loading -> {}
                is State.NoData -> {
                    viewBinding.smartRefresh.finishRefresh()
                }

                is State.Success -> {
                    viewBinding.smartRefresh.finishRefresh()
                }

                is State.Error -> {
                    choiceFile()
                }
            }
        }
        // Any load-more result ends the footer animation, and hasMore switches load-more on or
        // off.
        CloudDataManager.moreState.observe(this) {
            viewBinding.smartRefresh.finishLoadMore()
        }
        CloudDataManager.hasMore.observe(this) {
            viewBinding.smartRefresh.setEnableLoadMore(it)
        }
        CloudDataManager.eventLiveData.observe(this) { event ->
            when (event.controlType) {
                // A full reload opens the picker when no cloud data remains, otherwise it replaces
                // and redraws every row.
                DataChangeEvent.CONTROL_TYPE_ALL -> {
                    if (CloudDataManager.getDataListWithoutLocal().isEmpty()) {
                        choiceFile()
                    } else {
                        adapter.items = CloudDataManager.getDataListWithoutLocal()
                        adapter.notifyDataSetChangedNoWarning()
                    }
                }

                DataChangeEvent.CONTROL_TYPE_UPDATE -> {
                    // When the manager marks the item at event.index as selected, such as a
                    // freshly uploaded file, it is appended to the selection and the button is
                    // updated the same way clickSelectedItem does it; non-DocumentInfo rows such
                    // as uploads are skipped.
                    if (event.selected) {
                        val item =
                            CloudDataManager.getDataListWithoutLocal().getOrNull(event.index)
                        if (item != null && item is DocumentInfo) {
                            selectedList.add(item)
                            viewBinding.tvNext.isEnabled = when (toolsType) {
                                ToolsType.MERGE -> selectedList.size > 1
                                else -> selectedList.size > 0
                            }
                            if (toolsType == ToolsType.MERGE) {
                                viewBinding.tvNext.text = getString(
                                    R.string.lightpdf__merge,
                                    selectedList.size
                                )
                            }
                        }
                    }
                    adapter.items = CloudDataManager.getDataListWithoutLocal()
                    Log.d(
                        TAG,
                        "observe size:${adapter.items.size} event.size:${event.size} event.index:${event.index}"
                    )
                    // A non-zero event.size redraws the whole list; zero refreshes only the row at
                    // event.index.
                    if (event.size > 0) {
                        adapter.notifyDataSetChangedNoWarning()
                    } else {
                        adapter.safeNotifyItemChanged(event.index)
                    }
                }

                DataChangeEvent.CONTROL_TYPE_REMOVE -> {
                    // Items are replaced before the removal is announced, so the adapter's size
                    // already matches the notification.
                    adapter.items = CloudDataManager.getDataListWithoutLocal()
                    adapter.safeNotifyItemRemoved(event.index)
                }

                DataChangeEvent.CONTROL_TYPE_INSERT -> {
                    adapter.items = CloudDataManager.getDataListWithoutLocal()
                    adapter.notifyDataSetChangedNoWarning()
                    // Scrolls to the top so the newly inserted rows come into view.
                    viewBinding.rvData.scrollToPosition(0)
                }
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first grant result is checked; a denial shows a dialog whose confirm action
        // opens this app's system detail settings, and returns before any request-code handling.
        if (grantResults.getOrNull(0) != PackageManager.PERMISSION_GRANTED) {
            val message = getString(R.string.lightpdf__need_permission_tips)
            val buttonText = getString(R.string.lightpdf__need_permission_sure)
            val dialog = NormalTipsDialog(this,
                NormalTipsDialog.NormalDialogModel(message, buttonText),
                object : NormalDialogCallback {
                    override fun onSure() {
                        val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            data = Uri.parse("package:${packageName}")
                        }
                        startActivity(intent)
                    }

                    override fun onCancel() {}

                })
            dialog.show()
            return
        }
        when (requestCode) {
            REQUEST_ALBUM_PERMISSION_CODE -> {
                // Opens the image gallery; the sandbox engine answers each source path with the
                // path returned by SandboxTransformUtils.copyPathToSandbox.
                PictureSelector.create(this)
                    .openGallery(SelectMimeType.ofImage())
                    .setSandboxFileEngine { context, srcPath, mineType, call ->
                        call?.onCallback(
                            srcPath, SandboxTransformUtils.copyPathToSandbox(
                                context, srcPath, mineType
                            )
                        )
                    }
                    .forResult(object : OnResultCallbackListener<LocalMedia> {
                        override fun onResult(result: ArrayList<LocalMedia>?) {
                            // Collects the non-null paths of the picked media and uploads them, so
                            // an empty pick still calls uploadPathList with an empty list;
                            // cancelling does nothing.
                            val pathList = arrayListOf<String>()
                            result?.forEach {
                                it?.path?.let { it1 -> pathList.add(it1) }
                            }
                            CloudDataManager.uploadPathList(
                                this@ConvertFileListActivity,
                                pathList,
                                true
                            )
                        }

                        override fun onCancel() {}
                    })
            }
        }
    }
}
