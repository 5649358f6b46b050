/*
 * Binds one upload or conversion task row in a document list. onBindViewHolder fills in the icon
 * and name, hides the date and size, and routes row clicks to the callback. It then branches on
 * item.state: failed states show a delete button and an error tip, and other states show one of
 * two progress bars filled from item.progress. getFailedTitle supplies the operation name that
 * goes into the generic failure tip.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.content.Context
import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.bean.UploadModel
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.getResIdByIconType
import com.melvovan.lightpdf.databinding.LightpdfCloudDocumentItemBinding
import com.melvovan.lightpdf.db.bean.FileIconType
import java.io.File

class UploadItemViewBinder(
    private val callback: ViewBinderCallback<UploadModel>,
    private val isCloudFile: Boolean,
    private val showCheckBox: Boolean = false,
) : ViewBindingBinder<UploadModel, LightpdfCloudDocumentItemBinding>() {

    /**
     * When progressBarH is false the label is a plain upload. Otherwise the checks run in order:
     * OCR, then compress, then merge, then the icon type. A model flagged both isOcr and
     * isCompress is therefore labeled OCR. CAD and UNKNOWN yield an empty label.
     */
    private fun getFailedTitle(context: Context, model: UploadModel): String {
        if (!model.progressBarH) {
            return context.getString(R.string.lightpdf__upload)
        }
        if (model.isOcr) {
            return context.getString(R.string.lightpdf__ocr_text)
        }
        if (model.isCompress) {
            return context.getString(R.string.lightpdf__zip_pdf)
        }
        if (model.isMerge) {
            // Keeps the text before the last space. A string with no space is returned whole.
            return context.getString(R.string.lightpdf__merge).substringBeforeLast(" ")
        }
        return when (model.iconType) {
            FileIconType.PDF -> context.getString(R.string.lightpdf__to_pdf)
            FileIconType.PPT -> context.getString(R.string.lightodf__convert_to_ppt)
            FileIconType.WORD -> context.getString(R.string.lightodf__convert_to_word)
            FileIconType.TXT -> context.getString(R.string.lightodf__convert_to_txt)
            FileIconType.EXCEL -> context.getString(R.string.lightodf__convert_to_excel)
            FileIconType.PNG, FileIconType.JPG, FileIconType.ZIP -> context.getString(R.string.lightodf__convert_to_image)
            FileIconType.OCR -> context.getString(R.string.lightpdf__scan_pdf)
            FileIconType.CAD, FileIconType.UNKNOWN -> ""
        }
    }

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfCloudDocumentItemBinding>,
        item: UploadModel
    ) {
        holder.viewBinding.apply {
            ivThumbnail.setImageResource(getResIdByIconType(item.iconType))
            val pathFile = File(item.path)
            // Uses the last path segment when the file exists on disk. Otherwise it shows the
            // stored path string unchanged.
            var fileName = if (pathFile.exists()) {
                pathFile.name
            } else {
                item.path
            }
            // Cloud rows swap the extension for .pdf, so report.docx becomes report.pdf. A name
            // with no dot just gets .pdf appended.
            tvName.text = if (isCloudFile) "${fileName.substringBeforeLast(".")}.pdf" else fileName

            tvDate.visibility = View.INVISIBLE
            tvSize.visibility = View.GONE

            root.setOnClickListener {
                callback.onClick(it, item)
            }
            // INVISIBLE reserves the checkbox's space without drawing it, while GONE removes it
            // from the layout.
            if (showCheckBox) {
                ivCheckBox.visibility = View.INVISIBLE
            } else {
                ivCheckBox.visibility = View.GONE
            }

            // States -2 and -1 mark a failed task
            if (item.state == -2 || item.state == -1) {
                ivDelete.visibility = View.VISIBLE
                ivMore.visibility = View.INVISIBLE
                tvFailedTips.visibility = View.VISIBLE
                if (item.isOcr) {
                    tvFailedTips.text = root.context.getString(R.string.lightpdf__ocr_failed_retry)
                } else {
                    // Remove tasks get their own single or multi error text. Other failures fill
                    // the generic tip with getFailedTitle's label.
                    tvFailedTips.text = if (item.isRemove)
                        if (item.isRemoveMulti) root.context.getString(R.string.lightpdf_remove_multi_error)
                        else root.context.getString(R.string.lightpdf_remove_error)
                    else
                        root.context.getString(R.string.lightpdf__upload_failed_tips, getFailedTitle(root.context, item))
                }
                pbProgress.visibility = View.GONE
                pbProgressConvert.visibility = View.GONE
            } else {
                ivDelete.visibility = View.GONE
                ivMore.visibility = View.INVISIBLE
                tvFailedTips.visibility = View.GONE
                // progressBarH picks the bar: false shows pbProgress, and true shows
                // pbProgressConvert. Both bars get the same toInt value, so a fractional 42.9
                // becomes 42.
                pbProgress.visibility =
                    if (item.progressBarH) View.GONE else View.VISIBLE
                pbProgressConvert.visibility =
                    if (item.progressBarH) View.VISIBLE else View.GONE
                pbProgress.progress = (item.progress).toInt()
                pbProgressConvert.progress = (item.progress).toInt()
            }
        }
    }
}
