/*
 * Shows an OCR result as an editable Word document inside a web-view fragment. The user can copy
 * the text, export it, finish, or re-run OCR in another language. The OCRResultBean from the
 * launching intent goes to WordPreviewViewModel, and each previewData value sets the language
 * title and the URL loaded into WordWebViewFragment. Re-running OCR runs a chain of upload,
 * prepare, API, progress and download tasks on a background pool, writes the new language and word
 * path back into the JSON file, and posts new preview data, which reloads the page.
 */
package com.melvovan.lightpdf.scanner.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.viewModels
import androidx.lifecycle.Observer
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.network.NetWorkUtil
import com.pelnemex.common.safeStartActivity
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.task.CheckProgressTask
import com.melvovan.lightpdf.common.task.TaskComponent
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.common.task.UploadForToolsTask
import com.melvovan.lightpdf.common.util.JsonHelper
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.databinding.LightpdfActivityWordPreviewBinding
import com.melvovan.lightpdf.scanner.activity.language.LanguageActivity
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.bean.OCRResultBean
import com.melvovan.lightpdf.scanner.bean.WordEditBean
import com.melvovan.lightpdf.scanner.dialogfragment.WordExportDialogFragment
import com.melvovan.lightpdf.scanner.fragment.WordWebViewFragment
import com.melvovan.lightpdf.scanner.task.OCRApiTask
import com.melvovan.lightpdf.scanner.task.OCRDownloadTask
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.melvovan.lightpdf.scanner.task.PrepareOCRTask
import com.melvovan.lightpdf.scanner.viewmodel.LanguageTitleViewModel
import com.melvovan.lightpdf.scanner.viewmodel.WordPreviewViewModel
import com.zhy.http.okhttp.model.State
import java.io.File
import java.io.FileReader
import java.text.DecimalFormat

/**
 * Hosts a single WordWebViewFragment, and every bottom-bar action goes through it; copy and share
 * stay disabled until the "WordPreviewLoadOver" event arrives.
 */
class WordPreviewActivity : BaseViewBindingActivity<LightpdfActivityWordPreviewBinding>() {

    /**
     * Set in initVariables; initData reads it, so reading it while still unassigned would throw.
     */
    private lateinit var documentBean: OCRResultBean
    private val viewModel: WordPreviewViewModel by viewModels()
    private val titleViewModel: LanguageTitleViewModel by viewModels()
    /**
     * Created on first use with an empty argument, then added to fl_fragment in initView; the URL
     * arrives later through loadUrl.
     */
    private val wordFragment: WordWebViewFragment by lazy {
        WordWebViewFragment.getInstance("")
    }
    /**
     * Blocks repeated Done taps; only the callback given to doDoneFunction clears it again.
     */
    private var isDone: Boolean = false
    /**
     * True while an OCR chain is running; every notify callback except progress and per-task
     * success clears it.
     */
    private var ocring: Boolean = false
    /**
     * Assigned on the "ocr" pool thread, so back or dialog cancel pressed before that thread runs
     * finds it null and stops nothing.
     */
    private var ocrTaskComponent: TaskComponent? = null
    private var startTime: Long = 0L

    /**
     * The refresh button also runs this, so a retry re-initialises the view model with the same
     * bean and disables the bar again.
     */
    override fun initData() {
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        setBottomBarEnable(false)
        viewModel.initData(documentBean)
    }

    override fun initView() {
        startTime = System.currentTimeMillis()
        viewBinding.llLanguage.setOnClickListener {
            // The Boolean input is ignored; createIntent builds the intent only from the current
            // language selection.
            launcher.launch(true)
        }
        viewBinding.ivBack.setOnClickListener {
            onBackPressed()
        }
        viewBinding.tvDone.setOnClickListener {
            // Checked before isDone is set, so an offline tap never leaves the flag stuck at true.
            if (!NetWorkUtil.isNetConnect(this)) {
                safeDo(this) {
                    ToastUtil.showCenter(this, getString(R.string.lightpdf__network_error))
                }
                return@setOnClickListener
            }
            if (isDone) {
                return@setOnClickListener
            }
            isDone = true
            // The completion callback resets isDone so that Done can be pressed again.
            wordFragment.doDoneFunction(jumpToDocument) {
                isDone = false
            }
        }
        viewBinding.flOcr.setOnClickListener {
            // Does nothing until preview data with a pdfPath has been loaded.
            startOcr(viewModel.previewData.value?.extraData?.pdfPath ?: return@setOnClickListener)
        }
        viewBinding.flCopy.setOnClickListener {
            wordFragment.getWordText {
                copyToClipboard(this, it)
            }
        }
        viewBinding.flShare.setOnClickListener {
            val imageList = viewModel.previewData.value?.extraData?.imageList ?: return@setOnClickListener
            // Export needs the image list from the current preview; without one the tap is
            // ignored.
            WordExportDialogFragment(wordFragment, imageList).show(supportFragmentManager, null)
        }
        viewBinding.includeErrorLayout.tvRefresh.setOnClickListener {
            initData()
        }
        // Allowing state loss keeps the commit from throwing if the state has already been saved.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_fragment, wordFragment)
            .show(wordFragment)
            .commitAllowingStateLoss()
        StatusBarUtil.setStatusBarDarkTheme(this, true)
    }

    override fun initViewModel() {
        LiveEventBus.get().with("WordPreviewLoadOver").myObserve(this, Observer {
            setBottomBarEnable(true)
        })
        // The language row becomes visible only after the first title value arrives.
        titleViewModel.titleData.observe(this) {
            viewBinding.llLanguage.visibility = View.VISIBLE
            viewBinding.tvLanguage.text = it
        }
        viewModel.state.observe(this) {
            when (it) {
                is State.Loading -> {
                    showLoadingDialog("", false)
                }

                is State.Error -> {
                    hideLoadingDialog()
                    viewBinding.includeErrorLayout.root.visibility = View.VISIBLE
                    Log.e(TAG, "state error:$it")
                    // The API error text appears only when both connectivity checks pass;
                    // otherwise the network error text is shown.
                    if (NetWorkUtil.isConnectNet(this) && NetWorkUtil.isNetConnect(this)) {
                        viewBinding.includeErrorLayout.tvErrorTips.setText(R.string.lightpdf__api_error)
                    } else {
                        viewBinding.includeErrorLayout.tvErrorTips.setText(R.string.lightpdf__network_error)
                    }
                }

                is State.Success -> {
                    hideLoadingDialog()
                    viewBinding.includeErrorLayout.root.visibility = View.GONE
                }

                else -> {
                    hideLoadingDialog()
                }
            }
        }
        // A null wrapper or an empty language closes the screen, because the title and the OCR
        // language both depend on it.
        viewModel.previewData.observe(this) {
            if (it == null) {
                Log.e(TAG, "解析失败，文件内容异常")
                finish()
                return@observe
            }
            if (it.extraData?.language.isNullOrEmpty()) {
                Log.e(TAG, "解析失败，文件内容异常")
                finish()
                return@observe
            }
            // The language was checked as non-empty just above, so the assertion only unwraps
            // extraData here.
            titleViewModel.updateSelectedList(it.extraData!!.language)
            //页面加载地址
            wordFragment.loadUrl(it.wordUrl + "&hidebar=1")
        }
        viewModel.showLoadingDialog.observe(this) {
            if (it) {
                showLoadingDialog("", false)
            } else {
                hideLoadingDialog()
            }
        }
        viewModel.showDoneBtn.observe(this) {
            viewBinding.tvDone.visibility = if (it) View.VISIBLE else View.GONE
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        // A missing extra or one of the wrong type finishes the activity and returns before the
        // flags below are read.
        documentBean = intent.getSerializableExtra(DOCUMENT_PATH) as? OCRResultBean ?: return finish()
        // postValue is used because observers may not be attached yet; the Done button shows
        // unless the caller passed false.
        viewModel.showDoneBtn.postValue(intent.getBooleanExtra(EXTRA_SHOW_DOWN, true))
        jumpToDocument = intent.getBooleanExtra(EXTRA_JUMP_DOCUMENT, true)
    }

    /**
     * A disabled button is also drawn at half opacity, so its state is visible.
     */
    private fun setBottomBarEnable(enable: Boolean) {
        viewBinding.apply {
            flCopy.alpha = if (enable) 1f else 0.5f
            flCopy.isEnabled = enable
            flShare.alpha = if (enable) 1f else 0.5f
            flShare.isEnabled = enable
        }
    }

    /**
     * Returns at once while a run is in progress, so taps during OCR cannot start a second chain.
     */
    private fun startOcr(pdfPath: String) {
        if (ocring) {
            return
        }
        ocring = true
        showLoadingDialog(getString(R.string.lightpdf__ocring), false, true)
        // Resets the dialog's progress text to 0 before the first progress update arrives.
        changeLoadingDialogProgress("0")

        // A single-thread pool named "ocr" runs the chain building and execution off the main
        // thread.
        ThreadManager.getSinglePool("ocr").execute {
            ocrTaskComponent =
                TaskComponent()
                    .appendTask(PathToUploadTask())
                    .appendTask(UploadForToolsTask())
                    .appendTask(
                        PrepareOCRTask(
                            titleViewModel.languageForApi,
                            "docx"
                        )
                    )
                    .appendTask(OCRApiTask())
                    .appendTask(CheckProgressTask())
                    .appendTask(OCRDownloadTask())
            // pdfPath is the input to the first task, and each task's result feeds the next.
            ocrTaskComponent?.execute(pdfPath, object : TaskNotifyInterface {
                override fun notifySuccess(data: Any) {
                    // Only the dialog call is moved to the UI thread; the file reading and posting
                    // below run on the calling thread.
                    runOnUiThread {
                        hideLoadingDialog()
                    }
                    if (data is OCRResultBean) {
                        // A missing JSON file or a parse error gives null, which clears ocring and
                        // returns without changing the preview.
                        val wordBean = try {
                            val file = File(data.jsonPath)
                            if (file.exists()) {
                                FileReader(file).use { Gson().fromJson(it, WordEditBean::class.java) }
                            } else {
                                null
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            null
                        } ?: run { ocring = false; return }
                        //更新数据
                        val extraData = viewModel.previewData.value?.extraData ?: run { ocring = false; return }
                        extraData.language = titleViewModel.languageForApi
                        extraData.wordPath = data.resultPath
                        // Overwrites the same JSON file with the new language and word path.
                        JsonHelper().writeObjectToFile(extraData, data.jsonPath)
                        // postValue because this is off the main thread; the previewData observer
                        // then updates the title and reloads the fragment with editor_url.
                        viewModel.previewData.postValue(
                            WordPreviewViewModel.DataWrapper(wordBean.editor_url, extraData)
                        )

                        viewModel.showDoneBtn.postValue(true)
                    }
                    ocring = false
                }

                override fun notifyFailed(message: String) {
                    runOnUiThread {
                        // Cleared on the UI thread together with the dialog and toast, so the
                        // dialog is gone before another start is possible.
                        ocring = false
                        hideLoadingDialog()
                        ToastUtil.showCenter(
                            this@WordPreviewActivity,
                            getString(R.string.lightpdf__api_error)
                        )
                    }
                }

                override fun notifyCancel() {
                    ocring = false
                }

                override fun notifyProgress(progress: Float) {
                    runOnUiThread {
                        // With the "0.##" pattern, 33.333f shows as "33.33" and 50.0f as "50".
                        changeLoadingDialogProgress(df.format(progress))
                    }
                }

                override fun notifyOneTaskSuc(taskClassName: String, data: Any) {
                    Log.d(taskClassName, "notifyOneTaskSuc data:$data")
                }
            })
        }
    }

    /**
     * Dismissing the progress dialog also stops the running OCR chain.
     */
    override fun onCancelDialog() {
        super.onCancelDialog()
        ocrTaskComponent?.stopTask()
    }

    override fun isStatusBarTranslucent(): Boolean = true

    override fun isStatusBarDark(): Boolean = false

    override fun isFitSystem(): Boolean = false

    private val df = DecimalFormat("0.##")

    private val eventType = "After_ocr_result_page"

    /**
     * Registered during field initialisation, so the registration happens before the activity
     * starts, as the result API requires.
     */
    private val launcher = registerForActivityResult(
        object : ActivityResultContract<Boolean, List<LanguageSelectBean>>() {
            override fun createIntent(context: Context, input: Boolean): Intent {
                return LanguageActivity.getIntentForResult(
                    context,
                    titleViewModel.selectedLanguageList
                )
            }

            // A cancelled picker returns the current selection, so the callback re-applies it
            // unchanged; an OK result without the list extra yields an empty list.
            override fun parseResult(resultCode: Int, intent: Intent?): List<LanguageSelectBean> {
                if (resultCode != Activity.RESULT_OK) {
                    return titleViewModel.selectedLanguageList
                }
                return intent?.getSerializableExtra(LanguageActivity.EXTRA_RESULT_LIST) as? List<LanguageSelectBean>
                    ?: emptyList()
            }

        }) {
        // Passes the chosen list to titleViewModel, which updates the title and supplies
        // languageForApi to the next OCR run.
        titleViewModel.updateSelectedList(it)
    }

    /**
     * Defaults to true; initVariables replaces it with the intent extra, which also defaults to
     * true.
     */
    private var jumpToDocument = true

    /**
     * Stops any running OCR chain before closing.
     */
    override fun onBackPressed() {
        ocrTaskComponent?.stopTask()
        finish()
    }

    companion object {
        private const val TAG = "WordPreviewActivity"
        private const val DOCUMENT_PATH = "ocr_document_key"
        private const val EXTRA_JUMP_DOCUMENT = "extra_jump_document"
        private const val EXTRA_SHOW_DOWN = "extar_show_done"
        /**
         * Packs the bean and both flags under the keys that initVariables reads; safeStartActivity
         * does the launch.
         */
        fun start(
            context: Context, document: OCRResultBean, jumpDocument: Boolean = true, showDone: Boolean = true,
        ) {
            Intent(context, WordPreviewActivity::class.java).apply {
                putExtra(DOCUMENT_PATH, document)
                putExtra(EXTRA_SHOW_DOWN, showDone)
                putExtra(EXTRA_JUMP_DOCUMENT, jumpDocument)
                context.safeStartActivity(this)
            }
        }
    }
}
