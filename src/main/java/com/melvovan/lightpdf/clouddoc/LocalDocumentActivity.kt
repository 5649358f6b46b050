/*
 * Shows a local PDF file full screen. openFile packs the path, display name and optional password
 * into an Intent, and initVariables reads them back into fields. initView puts the name in the
 * title bar and wires the back button, and initData checks the file before handing it to the PDF
 * view. The activity itself is the view's page-change, load and page-error listener, so page moves
 * update pageNumber and failing pages are logged.
 */
package com.melvovan.lightpdf.clouddoc

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.util.Log
import com.pelnemex.common.safeStartActivity
import com.pelnemex.mvvmframework.BaseViewBindingActivity
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.pelnemex.mvvmframework.util.StatusBarUtil
import com.melvovan.lightpdf.common.util.setStatusBarFontColor
import com.melvovan.lightpdf.databinding.LightpdfActivityLocalDocumentBinding
import java.io.File

class LocalDocumentActivity : BaseViewBindingActivity<LightpdfActivityLocalDocumentBinding>(),
    OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {

    /**
     * Filled from the launching Intent in initVariables, and null when the extra was not sent.
     */
    private var filePath: String? = null
    private var fileName: String? = null
    private var pageNumber = 0
    private var password: String? = null


    /**
     * Closes the activity instead of loading when no path arrived or the file no longer exists, so
     * the viewer is never given a missing file.
     */
    override fun initData() {
        val path = filePath
        if (path == null) {
            finish()
            return
        }
        val file = File(path)
        if (!file.exists()) {
            finish()
            return
        }
        setStatusBarFontColor(this, true)
        StatusBarUtil.setStatusBarColor(this, Color.WHITE)

        // The view starts on the first page, renders annotations and fits each page to the view
        // width; this activity receives page changes, load completion and page errors.
        viewBinding.pdfView
            .fromFile(file)
            .password(password)
            .defaultPage(0)
            .onPageChange(this)
            .enableAnnotationRendering(true)
            .onLoad(this)
            .linkHandler(DefaultLinkHandler(viewBinding.pdfView))
            .scrollHandle(DefaultScrollHandle(this))
            .spacing(10) // in dp
            .onPageError(this)
            .pageFitPolicy(FitPolicy.WIDTH)
            .load()

    }


    companion object {
        private const val TAG = "LocalDocumentActivity"
        private const val EXTRA_FILE_PATH = "extra_file_path"
        private const val EXTRA_FILE_NAME = "extra_file_name"
        private const val EXTRA_PASSWORD = "extra_password"

        /**
         * The password extra is put only when non-null, so initVariables then reads null for it
         * and the viewer gets no password.
         */
        fun openFile(context: Context, path: String, fileName: String, password: String? = null) {
            val intent = Intent(context, LocalDocumentActivity::class.java)
            intent.putExtra(EXTRA_FILE_PATH, path)
            intent.putExtra(EXTRA_FILE_NAME, fileName)
            password?.let {
                intent.putExtra(EXTRA_PASSWORD, it)
            }
            context.safeStartActivity(intent)
        }
    }

    override fun initVariables(intent: Intent) {
        super.initVariables(intent)
        filePath = intent.getStringExtra(EXTRA_FILE_PATH)
        fileName = intent.getStringExtra(EXTRA_FILE_NAME)
        password = intent.getStringExtra(EXTRA_PASSWORD)
    }

    override fun initView() {
        viewBinding.includeTitleBar.ivBack.setOnClickListener { finish() }
        viewBinding.includeTitleBar.tvTitle.text = fileName
    }

    override fun initViewModel() {

    }

    override fun loadComplete(nbPages: Int) {
    }

    /**
     * Keeps the latest page index the viewer reports.
     */
    override fun onPageChanged(page: Int, pageCount: Int) {
        pageNumber = page
    }

    override fun onPageError(page: Int, t: Throwable?) {
        Log.e(TAG, "Cannot load page $page")
    }
}
