/*
 * Binds one conversion-history record to a document list row: its name, with the search keyword
 * highlighted, a type icon, a readable size, a date, and click handling. The row's click opens the
 * file in a way chosen by its FileIconType, while the "more" button hands the record to the
 * callback. The keyword is a mutable field, so the owner must set it before the rows are bound for
 * the highlight to appear.
 */
package com.melvovan.lightpdf.convert.viewbinder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.LaunchUtil
import com.melvovan.lightpdf.common.util.getResIdByIconType
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.databinding.LightpdfCloudDocumentItemBinding
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean
import com.melvovan.lightpdf.db.bean.FileIconType
import com.melvovan.lightpdf.main.viewbinder.SearchItemFooterViewBinder
import com.melvovan.lightpdf.scanner.activity.OcrTextActivity
import java.io.File
import kotlin.collections.getOrNull

/**
 * When isSearch is true, the row also hides its divider when it is the last item or when a search
 * footer follows it.
 */
class ConvertHistoryViewBinder(val callback: ViewBinderCallback<ConvertHistoryBean>, val isSearch: Boolean = false) :
    ViewBindingBinder<ConvertHistoryBean, LightpdfCloudDocumentItemBinding>() {

    var keyword: String? = null

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfCloudDocumentItemBinding>,
        item: ConvertHistoryBean
    ) {
        val viewBinding = holder.viewBinding
        // The divider is shown only between two ordinary rows. For example, if there are 5 items
        // and this row is at position 4, the row is last, so the divider is hidden.
        if (isSearch) {
            viewBinding.vDivider.isVisible =
                !(holder.adapterPosition == adapterItems.size - 1 || adapterItems.getOrNull(holder.adapterPosition + 1) is SearchItemFooterViewBinder.SearchFooterItem)
        }
        if (keyword.isNullOrEmpty()) {
            viewBinding.tvName.text = item.showName
        } else {
            // Only the first case-sensitive match is colored. For name "report.pdf" and keyword
            // "port", startIndex is 2 and endIndex is 6, so characters 2 to 5 turn blue. If there
            // is no match, indexOf returns -1, no span is set, and the name shows unstyled.
            val spanName = SpannableString(item.showName)
            val startIndex = item.showName.indexOf(keyword!!)
            val endIndex = startIndex + keyword!!.length
            if (startIndex >= 0 && endIndex >= 0 && endIndex <= item.showName.length) {
                val colorSpan = ForegroundColorSpan(
                    ContextCompat.getColor(
                        viewBinding.root.context,
                        R.color.lightpdf__text_blue
                    )
                )
                spanName.setSpan(colorSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            viewBinding.tvName.text = spanName
        }

        viewBinding.ivThumbnail.setImageResource(getResIdByIconType(item.type))
        viewBinding.tvSize.text = DocumentUtil.readableFileSize(item.size)
        // OCR records show no size text.
        viewBinding.tvSize.isVisible = item.type != FileIconType.OCR
        viewBinding.tvDate.text = DocumentUtil.getCloudDateFormat(
            viewBinding.root.context,
            item.lastUpdateTime
        )
        // The "more" button only forwards the record to the callback, and the callback decides
        // what happens next.
        viewBinding.ivMore.setOnClickListener {
            callback.onClick(it, item)
        }
        viewBinding.root.setOnClickListener {
            // PDFs open in the in-app viewer with the stored password, and OCR results reopen in
            // the OCR text screen. Any other type is handed to LaunchUtil.
            if (item.type == FileIconType.PDF) {
                LocalDocumentActivity.openFile(
                    it.context,
                    File(item.path).absolutePath,
                    item.showName,
                    item.password
                )
            } else if (item.type == FileIconType.OCR) {
                // The file at item.path is parsed as OCR JSON. The history id is attached so the
                // OCR screen gets data linked to this record.
                val ocrData = ScannerDataManager.jsonToOcrData(File(item.path))
                ocrData.convertHistoryId = item.id
                OcrTextActivity.start(it.context, ocrData)
            } else {
                LaunchUtil.openFile(it.context, item.path)
            }
        }
    }
}
