/*
 * Starts a server-side merge of several uploaded PDFs and returns a ConvertTaskBean carrying the
 * first item's uuid and a generated name. Both come from the first list item, so list order
 * decides them.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.bean.UploadFileModel
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class MergeTask : BaseTask<List<PDFToolsModel>, ConvertTaskBean>() {
    companion object {
        /**
         * Shared by both name builders; formats the current month and day as four digits.
         */
        private val  dateTime = SimpleDateFormat("MMdd", Locale.getDefault())
        /**
         * Strips directory and extension from the first item's path and appends "_merge_" plus the
         * stamp; an empty list or a null first path throws TaskException.
         */
        fun getMergeName(data: List<PDFToolsModel>): String {
            val fileName = data.getOrNull(0)?.filePath?.let {
                File(it).name
            } ?: throw TaskException("merge failed: data list first item path is null!")
            return "${fileName.substringBeforeLast(".")}_merge_${dateTime.format(Date())}"
        }

        fun getMergeNameByLocalList(data: List<UploadFileModel>): String {
            val fileName = data.getOrNull(0)?.path?.let {
                File(it).name
            } ?: throw TaskException("merge failed: data list first item path is null!")
            return "${fileName.substringBeforeLast(".")}_merge_${dateTime.format(Date())}"
        }
    }

    override val taskName: String
        get() = "MergeTask"

    override fun executeTask(data: List<PDFToolsModel>): ConvertTaskBean {
        val name = getMergeName(data)
        val result =
            LightPDFToolsApi().mergePDF(data, name)
                ?: throw TaskException("merge failed: result is null!")
        // The name is computed once and reused, so the merge request and the returned bean carry
        // the same name.
        return ConvertTaskBean(
            (data.getOrNull(0)?.uuid) ?: throw TaskException("merge failed: data list first item uuid is null!"),
            name,
            result.task_id,
            ".pdf",
            1
        )
    }

}
