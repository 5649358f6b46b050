/*
 * Binds one row of the cloud, favourite or search document list; the constructor flags pick
 * selection mode, favourite styling and search dividers. Each bind sets the name with the keyword
 * highlighted, plus the star, lock, checkbox and more icons. A row tap either goes to the callback
 * in selection mode, asks for a password, or opens the document. openFile uses a cached download
 * when one exists and otherwise starts CloudLoadingActivity. About a second after opening,
 * CloudDataManager puts the item first.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.clouddoc.CloudLoadingActivity
import com.melvovan.lightpdf.clouddoc.LocalDocumentActivity
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.CloudDataManager
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.DownloadCacheHelper
import com.melvovan.lightpdf.common.util.showPasswordDialog
import com.melvovan.lightpdf.databinding.LightpdfCloudDocumentItemBinding
import com.melvovan.lightpdf.login.AnonLoginManager
import java.io.File
import kotlin.collections.getOrNull

/**
 * 云文档/收藏列表Item绑定
 */
class MainDocumentItemViewBinder(
    private val callback: ViewBinderCallback<DocumentInfo>,
    private val showCheckBox: Boolean = false,
    private val selectedList: List<DocumentInfo> = ArrayList(),
    private val isFavorite: Boolean = false,
    private val isSearch: Boolean = false,
) :
    ViewBindingBinder<DocumentInfo, LightpdfCloudDocumentItemBinding>() {

    /**
     * 搜索关键字
     */
    var keyword: String? = null

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfCloudDocumentItemBinding>,
        item: DocumentInfo
    ) {

        holder.viewBinding.run {

            val context = root.context

            // Search lists hide the divider under the last row and under the row just above a
            // SearchFooterItem. Other lists leave vDivider untouched.
            if (isSearch) {
                vDivider.visibility =
                    if (holder.adapterPosition == adapterItems.size - 1 || adapterItems.getOrNull(
                            holder.adapterPosition + 1
                        ) is SearchItemFooterViewBinder.SearchFooterItem
                    ) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
            }

            // The local copy lets Kotlin smart-cast the mutable property to non-null after the
            // isNullOrEmpty check.
            val keyword = keyword
            if (keyword.isNullOrEmpty()) {
                tvName.text = item.filename
            } else {
                val spannableString = SpannableString(item.filename)
                // Only the first case-sensitive match is coloured. Keyword "ab" in "xabab.pdf"
                // gives indexes 1 to 3. With no match, indexOf returns -1, the span is skipped and
                // the plain name shows.
                val firstIndex = item.filename.indexOf(keyword)
                val lastIndex = firstIndex + keyword.length

                if (firstIndex >= 0 && lastIndex >= 0 && lastIndex <= item.filename.length) {
                    spannableString.setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                root.context,
                                R.color.lightpdf__text_blue
                            )
                        ),
                        firstIndex,
                        lastIndex,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }

                tvName.text = spannableString
            }

            // Favourite lists never show the star, even for collected items.
            ivStar.visibility = if (item.collect == 1 && !isFavorite) {
                View.VISIBLE
            } else {
                View.GONE
            }

            // Locked means the document needs a password and the item holds none yet.
            ivLock.visibility = if (item.need_password == 1 && item.password.isNullOrEmpty()) {
                View.VISIBLE
            } else {
                View.GONE
            }

            tvDate.text =
                DocumentUtil.getCloudDateFormat(context, item.updated_at * 1000)
            tvSize.text = DocumentUtil.readableFileSize(item.size)

            if (showCheckBox) {
                // A locked row gets an INVISIBLE checkbox, so its space is kept and rows stay
                // aligned. The row tap still reaches the callback in selection mode.
                if (ivLock.visibility == View.VISIBLE) {
                    ivCheckBox.visibility = View.INVISIBLE
                } else {
                    ivCheckBox.visibility = View.VISIBLE
                }
            } else {
                ivCheckBox.visibility = View.GONE
            }
            // Selection uses List.contains, so it depends on DocumentInfo equality. selectedList
            // is read only while binding, so changes need a rebind to show.
            ivCheckBox.isSelected = selectedList.contains(item)

            ivMore.setOnClickListener {
                callback.onClick(it, item)
            }

            ivMore.visibility = if (showCheckBox) {
                View.GONE
            } else {
                View.VISIBLE
            }

            root.setOnClickListener {
                // In selection mode, row taps use the same callback as the more icon, so the
                // callback must tell them apart by the view it receives.
                if (showCheckBox) {
                    callback.onClick(it, item)
                } else {
                    if (item.need_password == 1 && item.password.isNullOrEmpty()) {
                        //文件加密但是没有密码，这个时候需要输入密码
                        showPasswordDialog(
                            it.context,
                            item,
                            {
                                //取消

                            },
                            { document, dialog ->
                                //成功
                                HandlerUtil.getMainHandler().post {
                                    // After a correct password, the list refreshes, the dialog
                                    // closes, and the document returned by the dialog is opened on
                                    // the main thread.
                                    adapter.notifyDataSetChanged()
                                    dialog.dismiss()
                                    openFile(it.context, document)
                                }
                                // This sleep and reorder run on the callback's own thread after
                                // the post, and they reorder the bound item, not the returned
                                // document.
                                Thread.sleep(1000)
                                CloudDataManager.putItemFirst(item)
                            })
                    } else {
                        openFile(it.context, item)
                        // The one-second delayed reorder runs on the short pool so the click
                        // handler returns at once.
                        ThreadManager.getShortPool().execute {
                            Thread.sleep(1000)
                            CloudDataManager.putItemFirst(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * 打开文件
     */
    private fun openFile(context: Context, info: DocumentInfo) {
        // A null or empty cache path, looked up by document_id and file_url, means no local copy
        // exists.
        val cacheHelper = DownloadCacheHelper(info.document_id)
        val cachePath = cacheHelper.getFilePathByCache(info.file_url)
        if (cachePath.isNullOrEmpty()) {
            //如果缓存文件不存在，则下载，下载后跳转
            CloudLoadingActivity.start(
                context,
                "",
                info.filename,
                info.document_id,
                info.permission,
                info.password
            )
        } else {
            //如果文件存在，直接跳转
            val file = File(cachePath)
            // Before opening the cached copy, device_id is set from AnonLoginManager.
            info.device_id = AnonLoginManager.getAnnoDeviceId()
            LocalDocumentActivity.openFile(context, file.absolutePath, info.filename, info.password)
        }
    }
}
