/*
 * Hosts a WebView-based Word editor that loads a given URL and talks to its page through a
 * JavaScript bridge to save or share the edited document. The host calls doDoneFunction to save or
 * doShareWord to share. If the page has not reported an edit, the stored .docx is registered or
 * shared directly. Otherwise editorExport() runs in the page, and its result arrives in
 * JSBridge.exportCompleteCallback, which downloads the exported file, swaps it in for the old
 * .docx, rewrites params.json and records the file in ConvertDataManager's list and the history
 * database. The isExport, jumpPage and doneBlock fields carry the caller's intent from the request
 * to that later callback.
 */
package com.melvovan.lightpdf.scanner.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import androidx.annotation.MainThread
import androidx.fragment.app.activityViewModels
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.logger.Logger
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.documentscan.view.web.LightPDFWebChromeClient
import com.pelnemex.documentscan.view.web.LightPDFWebViewClient
import com.pelnemex.mvvmframework.BaseFragment
import com.google.gson.Gson
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.util.conversionDir
import com.melvovan.lightpdf.common.util.copyDirToDir
import com.melvovan.lightpdf.common.util.createTempFileByName
import com.melvovan.lightpdf.common.util.safeDo
import com.melvovan.lightpdf.common.util.JsonHelper
import com.melvovan.lightpdf.common.util.WxFileUtil
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.databinding.LightpdfFragmentWordPreviewBinding
import com.melvovan.lightpdf.db.LightPDFDatabase
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.scanner.bean.PreviewResultInfo
import com.melvovan.lightpdf.scanner.viewmodel.LanguageTitleViewModel
import com.melvovan.lightpdf.scanner.viewmodel.WordPreviewViewModel
import com.zhy.http.okhttp.api.DownloadApi
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Build instances through getInstance so the page URL travels in the arguments bundle and onCreate
 * can read it back under EXTRA_URL.
 */
class WordWebViewFragment : BaseFragment() {
    companion object {
        const val TAG = "WordWebViewFragment"
        const val EXTRA_URL = "extra_url"
        /**
         * The URL is kept in arguments rather than a constructor parameter, so it is restored when
         * the system re-creates the fragment.
         */
        fun getInstance(url: String): WordWebViewFragment {
            val fragment = WordWebViewFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_URL, url)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Callback handed to doDoneFunction on the export path; exportCompleteCallback invokes it
     * after a save attempt and then sets it to null so it cannot run a second time.
     */
    private var doneBlock: (() -> Unit)? = null
    private lateinit var viewBinding: LightpdfFragmentWordPreviewBinding

    /**
     * Empty when no URL argument was given; the WebView is still asked to load it.
     */
    private lateinit var url: String

    private val acViewModel: WordPreviewViewModel by activityViewModels()
    private val acTitleViewModel: LanguageTitleViewModel by activityViewModels()

    /**
     * True when the pending editorExport() was started by doShareWord, false when started by
     * doDoneFunction; exportCompleteCallback reads it to choose between a temp file for sharing
     * and saving into the document directory.
     */
    private var isExport = false 

    /**
     * 保存后是否跳转到转换页面
     */
    private var jumpPage = true

    /**
     * Used for OCR directory names, e.g. 03-14 09:05:27.
     */
    private val dateFormat by lazy {
        SimpleDateFormat("MM-dd HH:mm:ss", Locale.getDefault())
    }
    /**
     * Compact form used in file names, e.g. 0314_090527, so a name reads like label + 0314_090527
     * + .docx.
     */
    private val dateFormat2 by lazy {
        SimpleDateFormat("MMdd_HHmmss", Locale.getDefault())
    }

    /**
     * Two calls within the same second produce the same name, because the pattern has whole-second
     * resolution.
     */
    private fun createFileName(suffix: String = ".docx"): String {
        val time = dateFormat2.format(Date())
        return getString(R.string.lightpdf__word_ocr) + time + suffix
    }

    /**
     * Only builds the path under conversionDir; the directory itself is not created here.
     */
    private fun getOcrDirFile(): File {
        val title = dateFormat.format(Date())
        val dirName = getString(R.string.lightpdf__word_ocr) + title
        return File(conversionDir, dirName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Falls back to an empty string so the lateinit url is always set before onCreateView
        // reads it.
        url = arguments?.getString(EXTRA_URL) ?: ""
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger.d("PreviewWordFragment", "data:$url")
        viewBinding =
            LightpdfFragmentWordPreviewBinding.bind(
                inflater.inflate(
                    R.layout.lightpdf__fragment_word_preview,
                    container,
                    false
                )
            )
        // Settings are applied before the bridge is added and the page loaded, so the first load
        // already runs with JavaScript enabled.
        webSetting()
        // Page script reaches the JSBridge methods under the name wxJSBridge; this is how edit and
        // export notifications come back.
        viewBinding.webView.addJavascriptInterface(JSBridge(), "wxJSBridge")
        viewBinding.webView.webViewClient = LightPDFWebViewClient()
        viewBinding.webView.webChromeClient = LightPDFWebChromeClient()
        viewBinding.webView.loadUrl(url)
        return viewBinding.root
    }

    override fun initData() {
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun webSetting() {
        viewBinding.webView.apply {
            settings.javaScriptEnabled = true
            settings.databaseEnabled = true
            settings.setGeolocationEnabled(true)
            // 缩放
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            // 将图片调整到适合webview的大小
            settings.useWideViewPort = true
            // 缩放至屏幕的大小 使整个页面均匀铺满屏幕
            settings.loadWithOverviewMode = true
            // Fixes text scaling at 100 percent so the system font size does not resize the editor
            // text.
            settings.textZoom = 100
            // Pinch zoom stays enabled while the on-screen zoom buttons are hidden.
            settings.displayZoomControls = false
            // Kept in its own try block so an exception here does not skip the settings that
            // follow.
            try {
                settings.domStorageEnabled = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 允许 HTTPS 页面加载 HTTP 图片、媒体等被动内容，不加载 HTTP 脚本
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            //媒体文件是否需要设置用户交互才可以播放, true需要点击才能播放
            settings.mediaPlaybackRequiresUserGesture = false
            // Removes these interface names if present so page script cannot call them; removing a
            // name that was never added has no effect.
            try {
                removeJavascriptInterface("searchBoxJavaBridge_")
                removeJavascriptInterface("accessibility")
                removeJavascriptInterface("accessibilityTraversal")
                //禁止访问文件
                settings.allowFileAccess = false
                // 禁止保存明文密码
                settings.savePassword = false
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 保存word文档
     * 保存常规流程：本地存在/conversion/直接存，本地不存在/conversion复制一份到conversion，存word路径即可
     */
    @MainThread
    fun doDoneFunction(jumpPage: Boolean, block: () -> Unit) {
        // When the fragment is not attached to an Activity, it returns without showing the dialog
        // or running block.
        val activity = context as? Activity ?: return
        showLoadingDialog("", false)
        //如果内容没有发生改变，直接跳转转换页面
        if (!acViewModel.isContentChanged) {
            // The unchanged path copies files and writes the database, so it runs on the long pool
            // instead of the main thread.
            val pool = ThreadManager.getLongPool()
            pool.execute {
                try {
                    //保存成功后,直接将文件信息回传外层或者关闭当前activity
                    val extraData = acViewModel.previewData.value?.extraData
                        ?: throw Exception("save，extraDate == null")
                    val oldWordPath = extraData.wordPath
                        ?: throw Exception("save，word path is null!")
                    val newDir = getOcrDirFile()
                    val newDirJson: String
                    // A document outside conversionDir is copied with its whole directory into a
                    // new timestamped directory, and the copy's .docx and .json become the saved
                    // files; a document already inside conversionDir stays in place and its
                    // parameters go to params.json in the new directory path.
                    if (!oldWordPath.startsWith(conversionDir)) {
                        //路径并不在/conversion/中
                        val oldDir =
                            File(oldWordPath).parentFile ?: throw Exception("保存，word没有上级目录！")
                        //复制每一份文档
                        copyDirToDir(oldDir, newDir)
                        // If the directory holds several .docx files, which one is chosen depends
                        // on the order returned by listFiles.
                        val fileWord = newDir.listFiles()
                            ?.firstOrNull { it.absolutePath.endsWith(".docx") }
                            ?: throw Exception("保存，拷贝异常！找不到word")
                        newDirJson = newDir.listFiles()
                            ?.firstOrNull { it.absolutePath.endsWith(".json") }?.absolutePath
                            ?: throw Exception("保存，拷贝异常！找不到json")
                        // From here extraData points at the copy, so realPath below resolves to
                        // the new location.
                        extraData.wordPath = fileWord.absolutePath
                    } else {
                        newDirJson = File(newDir, "params.json").absolutePath
                    }
                    val realPath =
                        extraData.wordPath ?: throw Exception("save，word path is null!")
                    val realFile = File(realPath)
                    if (!realFile.exists()) {
                        throw Exception("保存，文件不存在")
                    }
                    // 写入json
                    extraData.language = acTitleViewModel.languageForApi
                    JsonHelper().writeObjectToFile(extraData, newDirJson)

                    val bean = ConvertHistoryBean(
                        0L,
                        realPath,
                        realFile.name,
                        realFile.lastModified(),
                        realFile.length(),
                        FileIconType.OCR,
                        newDirJson
                    )
                    // The bean is inserted at an index equal to the number of UploadModel items.
                    // Example: [Upload, Upload, History] gives 2, so the bean goes to index 2. If
                    // all 2 of 2 items are uploads, 2 is not in 0 until 2, so it is appended,
                    // which is the same position.
                    val uploadCout = ConvertDataManager.convertDataList.count {
                        it is UploadModel
                    }
                    if (uploadCout in 0 until ConvertDataManager.convertDataList.size) {
                        ConvertDataManager.convertDataList.add(uploadCout, bean)
                        LightPDFDatabase.instance?.convertHistoryDao()?.insertHistory(bean)
                    } else {
                        ConvertDataManager.convertDataList.add(bean)
                        LightPDFDatabase.instance?.convertHistoryDao()?.insertHistory(bean)
                    }
                    // postValue is used because this runs on a pool thread.
                    ConvertDataManager.refreshListEvent.postValue(0)

                    // UI work and closing the activity go back to the main thread.
                    HandlerUtil.getMainHandler().post {
                        hideLoadingDialog()
                        block()
                        activity.finish()
                        LiveEventBus.get().with("AllCameraFinished").postValue(null)
                        // toTransfer is posted only when the caller asked to jump to the
                        // conversion page; AllCameraFinished is posted in either case.
                        if (jumpPage) {
                            LiveEventBus.get().with("toTransfer").postValue(0)
                        }
                    }
                } catch (e: Exception) {
                    // Any failure here, such as a missing path or a failed copy, hides the dialog,
                    // still runs block and shows the network error toast, and the activity stays
                    // open.
                    e.printStackTrace()
                    HandlerUtil.getMainHandler().post {
                        hideLoadingDialog()
                        block()
                        context?.also {
                            ToastUtil.showCenter(
                                it,
                                getString(R.string.lightpdf__network_error)
                            )
                        }
                    }
                }
            }

        } else {
            // The intent is recorded before the export starts, because the result arrives later
            // through exportCompleteCallback, which reads these fields.
            isExport = false
            this.jumpPage = jumpPage
            this.doneBlock = block
            // The script's return value is ignored; the page reports the exported file through
            // wxJSBridge.exportCompleteCallback.
            viewBinding.webView.evaluateJavascript("javascript:editorExport()", null)
        }
    }

    /**
     * 分享word文档
     */
    @MainThread
    fun doShareWord() {
        // Unchanged content shares the stored .docx path as it is; nothing happens when no path is
        // known.
        if (!acViewModel.isContentChanged) {
            acViewModel.previewData.value?.extraData?.wordPath?.also {
                WxFileUtil.shareSingleFile(context, it)
            }
        } else {
            showLoadingDialog("", false)
            // With isExport set, exportCompleteCallback downloads into a temp file and shares it
            // instead of saving.
            isExport = true
            viewBinding.webView.evaluateJavascript("javascript:editorExport()", null)
        }
    }

    /**
     * A null result from Gson, for example when the script yields JSON null, is passed on as an
     * empty string.
     */
    @MainThread
    fun getWordText(block: (String) -> Unit) {
        // The result comes back as a JSON string literal, so it is decoded as JSON, which also
        // turns escaped \n sequences into real line breaks.
        viewBinding.webView.evaluateJavascript("javascript:editorGetText()") { v ->
            block(Gson().fromJson(v, String::class.java) ?: "")
        }
    }

    /**
     * Reuses the same WebView, so it may only be called after onCreateView has set viewBinding.
     */
    fun loadUrl(url: String) {
        Logger.d("PreviewWordFragment", "loadUrl data:$url")
        viewBinding.webView.loadUrl(url)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the WebView together with the fragment's view; a later onCreateView inflates
        // and loads a new one.
        viewBinding.webView.destroy()
    }

    inner class JSBridge {

        @JavascriptInterface
        fun contentChangedCallbackNative() {
            Log.d(TAG, "contentChangedCallbackNative")
            // Once set, isContentChanged sends doDoneFunction and doShareWord through the export
            // path instead of reusing the stored file.
            acViewModel.isContentChanged = true
            acViewModel.showDoneBtn.postValue(true)
        }

        @JavascriptInterface
        fun exportCompleteCallback(data: String) {
            Log.d(TAG, "exportCompleteCallback $data")
            val ctx = context ?: return
            // Empty input decodes to null with Gson; that case hides the dialog and still releases
            // doneBlock.
            val previewData = Gson().fromJson(data, PreviewResultInfo::class.java)
            if (previewData == null) { // 空数据
                safeDo(ctx) {
                    ToastUtil.showCenter(ctx, getString(R.string.lightpdf__network_error))
                }
                HandlerUtil.getMainHandler().post {
                    hideLoadingDialog()
                    doneBlock?.invoke()
                    doneBlock = null
                }
                return
            }
            // The target is the view model's dirPath; if none is set, a fresh timestamped
            // directory under conversionDir is used.
            val oldDirFile = acViewModel.dirPath.let {
                if (it.isNullOrEmpty()) {
                    getOcrDirFile()
                } else {
                    File(it)
                }
            }
            // Sharing downloads to a temp file created by name; saving writes a new timestamped
            // .docx into the target directory.
            val newWordFile = if (isExport) {
                createTempFileByName(createFileName())
            } else {
                File(oldDirFile, createFileName())
            } ?: return
            val activity = context as? Activity ?: return

            var oldWordFile: File? = null
            var newWordRenameFile: File? = null
            // Before the download, the existing .docx is renamed to name.docx.rename as a backup
            // so a failed download can restore it; this happens only when saving into an existing
            // dirPath.
            if (!isExport && !acViewModel.dirPath.isNullOrEmpty()) {
                // 保存word
                val oldFile = oldDirFile.listFiles()
                    ?.firstOrNull { it.absolutePath.endsWith(".docx") }
                oldWordFile = oldFile
                if (null != oldFile) {
                    //起新名字
                    val newRenameFile = File("${oldFile.absolutePath}.rename")
                    oldFile.renameTo(newRenameFile)
                    newWordRenameFile = newRenameFile
                }
            }
            // The download runs on the long pool; it counts as a success only if the target file
            // exists and is not empty.
            ThreadManager.getLongPool().execute {
                val downloadApi = DownloadApi()
                //下载文件
                downloadApi.downloadFile(previewData.file, newWordFile.absolutePath)
                if (newWordFile.exists() && newWordFile.length() > 0) {
                    //成功后的后续逻辑
                    if (!isExport) {
                        //原始数据已经替换，移除改名文件
                        newWordRenameFile?.delete()
                        val extraData = acViewModel.previewData.value?.extraData
                            ?: return@execute
                        extraData.wordPath = newWordFile.absolutePath
                        extraData.language = acTitleViewModel.languageForApi
                        // param写文件，覆盖原来文件
                        val paramFile = File(oldDirFile, "params.json")
                        // 写入json
                        JsonHelper().writeObjectToFile(extraData, paramFile.absolutePath)
                        // Looks up the history row of the replaced file, or of the new path when
                        // there was no old file, and updates it in place; if none is found, a new
                        // OCR record is built.
                        val finById =
                            LightPDFDatabase.instance?.convertHistoryDao()?.findHistoryByPath(
                                oldWordFile?.absolutePath ?: newWordFile.absolutePath
                            )
                        val bean = finById?.apply {
                            path = newWordFile.absolutePath
                            showName = newWordFile.name
                            this.lastUpdateTime = newWordFile.lastModified()
                            this.size = newWordFile.length()
                            this.jsonPath = paramFile.absolutePath
                        } ?: ConvertHistoryBean(
                            0L,
                            newWordFile.absolutePath,
                            newWordFile.name,
                            newWordFile.lastModified(),
                            newWordFile.length(),
                            FileIconType.OCR,
                            paramFile.absolutePath
                        )
                        // Same placement as in doDoneFunction: directly after the UploadModel
                        // entries, or appended when every entry is an upload.
                        val uploadCout = ConvertDataManager.convertDataList.count {
                            it is UploadModel
                        }
                        if (uploadCout in 0 until ConvertDataManager.convertDataList.size) {
                            ConvertDataManager.convertDataList.add(uploadCout, bean)
                            LightPDFDatabase.instance?.convertHistoryDao()?.insertHistory(bean)
                        } else {
                            ConvertDataManager.convertDataList.add(bean)
                            LightPDFDatabase.instance?.convertHistoryDao()?.insertHistory(bean)
                        }
                        ConvertDataManager.refreshListEvent.postValue(0)
                        // doneBlock runs here on the pool thread, before the main-thread UI work
                        // below.
                        doneBlock?.invoke()
                        doneBlock = null
                    }
                    HandlerUtil.getMainHandler().post {
                        hideLoadingDialog()
                        // Sharing opens the share flow for the downloaded file; saving closes the
                        // activity and posts the same events as doDoneFunction.
                        if (isExport) {
                            WxFileUtil.shareSingleFile(context, newWordFile.absolutePath)
                        } else {
                            activity.finish()
                            LiveEventBus.get().with("AllCameraFinished").postValue(null)

                            if (jumpPage) {
                                LiveEventBus.get().with("toTransfer").postValue(0)
                            }
                        }
                    }
                } else {
                    //失败的后续逻辑
                    safeDo(ctx) {
                        ToastUtil.showCenter(ctx, getString(R.string.lightpdf__network_error))
                    }
                    // Renames the backup back to the original .docx path, which undoes the rename
                    // made before the download.
                    oldWordFile?.also {
                        newWordRenameFile?.renameTo(it)
                    }
                    HandlerUtil.getMainHandler().post {
                        hideLoadingDialog()
                    }
                    //仍然后续操作
                    doneBlock?.invoke()
                    // doneBlock still runs after a failed download, as in doDoneFunction's error
                    // path.
                    doneBlock = null
                }
            }

        }
    }
}
