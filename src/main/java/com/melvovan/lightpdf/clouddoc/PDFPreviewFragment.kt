/*
 * Shows a PDF inside a fragment, reusing the local-document layout with its title bar hidden.
 * getInstance stores the path, password and start page in the arguments bundle, and onCreate
 * copies them into fields. onCreateView inflates the layout and loads the file only when it
 * exists. setPageIndex lets a host move to another page later, but does nothing until the view has
 * been created.
 */
package com.melvovan.lightpdf.clouddoc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelnemex.mvvmframework.BaseFragment
import com.github.barteksc.pdfviewer.link.DefaultLinkHandler
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle
import com.github.barteksc.pdfviewer.util.FitPolicy
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.databinding.LightpdfActivityLocalDocumentBinding
import java.io.File

class PDFPreviewFragment : BaseFragment() {

    private lateinit var viewBinding: LightpdfActivityLocalDocumentBinding
    private var initIndex = 0
    private var pathOrUrl: String? = null
    private var password: String? = null
    /**
     * Set in onCreateView once viewBinding is assigned; setPageIndex checks it because reading the
     * lateinit binding earlier would throw.
     */
    private var isInit = false

    companion object {
        private const val EXTRA_PATH = "extra_path"
        private const val EXTRA_PASSWORD = "extra_password"
        private const val EXTRA_INDEX = "extra_index"

        fun getInstance(
            pathOrUrl: String,
            password: String?,
            index: Int = 0
        ): PDFPreviewFragment {
            val fragment = PDFPreviewFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_PATH, pathOrUrl)
            bundle.putString(EXTRA_PASSWORD, password)
            bundle.putInt(EXTRA_INDEX, index)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initData() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pathOrUrl = arguments?.getString(EXTRA_PATH)
        password = arguments?.getString(EXTRA_PASSWORD)
        initIndex = arguments?.getInt(EXTRA_INDEX) ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(
                R.layout.lightpdf__activity_local_document,
                container,
                false
            )
        viewBinding = LightpdfActivityLocalDocumentBinding.bind(view)
        isInit = true
        // Without a host activity the empty viewer is returned, since the scroll handle is built
        // from the activity.
        val activity = activity ?: return viewBinding.root

        viewBinding.includeTitleBar.root.visibility = View.GONE
        // A null path becomes an empty File, which does not exist, so nothing is loaded.
        val file = File(pathOrUrl ?: "")
        if (file.exists()) {
            viewBinding.pdfView.fromFile(file)
                .password(password)
                .defaultPage(0)
                .enableAnnotationRendering(true)
                .linkHandler(DefaultLinkHandler(viewBinding.pdfView))
                .scrollHandle(DefaultScrollHandle(activity))
                .defaultPage(initIndex)
                .spacing(10) // in dp
                .pageFitPolicy(FitPolicy.WIDTH)
                .load()
        }
        return viewBinding.root
    }

    fun setPageIndex(index: Int) {
        if (!isInit) return
        // Jumps to the zero-based page without animation.
        viewBinding.pdfView.jumpTo(index, false)
    }
}
