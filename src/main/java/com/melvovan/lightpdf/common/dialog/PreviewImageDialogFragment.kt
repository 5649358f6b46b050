/*
 * Shows a list of image strings as swipeable full-screen pages, opening at a chosen page.
 * getInstance packs the list and the start index into the arguments. onCreate reads them back into
 * dataList and index. onViewCreated then runs initView, which hands dataList to a MultiTypeAdapter
 * that renders it with PreviewImageViewBinder on the view pager. onStart stretches the window over
 * the whole screen and pads it by the system bar insets, and the close icon, a back press or an
 * outside touch dismisses it.
 */
package com.melvovan.lightpdf.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.ViewCompat
import com.pelnemex.common.business.premission.BaseDialogFragment
import com.drakeet.multitype.MultiTypeAdapter
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.viewbinder.PreviewImageViewBinder
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentPreviewImageBinding

class PreviewImageDialogFragment : BaseDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so it is already in place when the dialog is
        // built.
        setStyle(STYLE_NO_FRAME, R.style.LightPDF_FlutterStyleDialog)
        super.onCreate(savedInstanceState)

        val content = arguments?.getStringArrayList(EXTRA_DATA) ?: arrayListOf()
        index = arguments?.getInt(EXTRA_INDEX, 0) ?: 0
        dataList.addAll(content)

        // With no images there is nothing to page through, so the dialog closes at once.
        if (dataList.isEmpty()) {
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            setCancelable(true)
            setCanceledOnTouchOutside(true)
        }
    }

    private var index = 0

    private lateinit var viewBinding: LightpdfDialogFragmentPreviewImageBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        viewBinding = LightpdfDialogFragmentPreviewImageBinding.inflate(inflater, null, false)
        return viewBinding.root
    }

    private val dataList = mutableListOf<String>()

    private val adapter = MultiTypeAdapter()

    private fun initView() {
        adapter.register(String::class.java, PreviewImageViewBinder())
        adapter.items = dataList
        viewBinding.viewPager.adapter = adapter

        val size = dataList.size
        // An out-of-range index is ignored and the pager stays on its first page; for example,
        // with 3 images an index of 5 or -1 shows page 0.
        if (index >= 0 && index < size) {
            viewBinding.viewPager.setCurrentItem(index, false)
        }

        viewBinding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                // Lets content draw under the navigation bar, and the insets listener below then
                // pads the top and bottom so pages stay clear of the system bars.
                window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, windowInsets ->
                    view.setPadding(
                        0,
                        windowInsets.systemWindowInsetTop,
                        0,
                        windowInsets.systemWindowInsetBottom
                    )
                    windowInsets
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initView relies on viewBinding, which onCreateView has already assigned by this point.
        initView()
    }

    companion object {
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_INDEX = "extra_index"

        fun getInstance(content: ArrayList<String>, index: Int): PreviewImageDialogFragment {
            return PreviewImageDialogFragment().apply {
                arguments = Bundle().apply {
                    putStringArrayList(EXTRA_DATA, content)
                    putInt(EXTRA_INDEX, index)
                }
            }
        }
    }
}
