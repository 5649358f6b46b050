/*
 * Binds one row of the local document list. Name and size come from the file at realFilePath, and
 * the date comes from the record, while star, lock and checkbox stay hidden. Tapping the more icon
 * passes the item to the callback. Tapping the row opens the file with the stored password, then
 * CloudDataManager moves the record to the front.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.databinding.LightpdfCloudDocumentItemBinding
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo
import java.io.File
import kotlin.concurrent.thread

/**
 * 本地文件列表Item绑定
 */
class LocalDocumentItemViewBinder(
    private val callback: ViewBinderCallback<LocalDocumentInfo>
) :
    ViewBindingBinder<LocalDocumentInfo, LightpdfCloudDocumentItemBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfCloudDocumentItemBinding>,
        item: LocalDocumentInfo
    ) {

        holder.viewBinding.run {

            val context = root.context

            ivStar.visibility = View.GONE
            ivLock.visibility = View.GONE

            // File.length() returns 0 when the file is missing, so a deleted file shows a zero
            // size instead of failing the bind.
            val file = File(item.realFilePath)
            tvName.text = file.name
            // updated_at is treated as seconds and converted to milliseconds, so 60 becomes 60000.
            tvDate.text =
                DocumentUtil.getCloudDateFormat(context, item.updated_at * 1000)
            tvSize.text = DocumentUtil.readableFileSize(file.length())

            ivCheckBox.visibility = View.GONE

            ivMore.setOnClickListener {
                callback.onClick(it, item)
            }

            root.setOnClickListener {
                LocalDocumentActivity.openFile(it.context, file.absolutePath, file.name, item.password)
                // The file is opened first. The reorder waits one second on a new thread so it
                // neither blocks the click nor runs before the open starts.
                thread {
                    Thread.sleep(1000)
                    CloudDataManager.putLocalItemFirst(item)
                }
            }
        }
    }
}
