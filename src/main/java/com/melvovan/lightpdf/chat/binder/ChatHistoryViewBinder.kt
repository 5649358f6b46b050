/*
 * Binds one chat-history record into a cloud-document list row: it picks an icon by chat type,
 * colors the first keyword match in the title, and shows the creation date and the summed size of
 * the detail entries. It hides the star, lock and checkbox. In search mode it also hides the
 * divider before the list end or before a search footer. Tapping the row opens the chat screen by
 * conversation id. Tapping the more button asks the view model to hide input and, after a delay,
 * shows a dialog whose clicks lead to deleteHistory or checkShare.
 */
package com.melvovan.lightpdf.chat.binder

import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.pelnemex.common.HandlerUtil
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.dialogfragment.ChatDeleteDialogFragment
import com.melvovan.lightpdf.chat.viewmodel.ChatHistoryViewModel
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.DocumentUtil
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.databinding.LightpdfCloudDocumentItemBinding
import com.melvovan.lightpdf.main.viewbinder.SearchItemFooterViewBinder

class ChatHistoryViewBinder(private val viewModel: ChatHistoryViewModel, private val isSearch: Boolean = false) :
    ViewBindingBinder<ChatHistoryFromNet, LightpdfCloudDocumentItemBinding>() {

    /**
     * Set by the caller before binding. When null or empty, the title is shown plain; otherwise
     * only the first case-sensitive match is colored.
     */
    var keyword: String? = null

    override fun onBindViewHolder(holder: ViewBindingHolder<LightpdfCloudDocumentItemBinding>, item: ChatHistoryFromNet) {
        val binding = holder.viewBinding
        val context = binding.root.context
        val imageId = if (item.type == ChatHistoryFromNet.CHAT_TYPE_MULTI) {
            R.drawable.lightpdf__chat_multi_icon
        } else {
            R.drawable.lightpdf__cloud_document_image_default
        }
        if (isSearch) {
            //搜索界面，最后一项及页脚前一项不显示分割线
            binding.vDivider.visibility = if (holder.adapterPosition == adapterItems.size - 1
                || adapterItems.getOrNull(holder.adapterPosition + 1) is SearchItemFooterViewBinder.SearchFooterItem
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
        binding.ivThumbnail.setImageResource(imageId)
        binding.ivStar.visibility = View.GONE
        binding.ivLock.visibility = View.GONE
        if (keyword.isNullOrEmpty()) {
            binding.tvName.setText(item.title)
        } else {
            val spannable = SpannableString(item.title)
            // indexOf returns -1 when the title lacks the keyword, so the range check below skips
            // the span; for example, title "report.pdf" with keyword "port" gives start 2 and end
            // 6.
            val start = item.title.indexOf(keyword!!)
            val end = start + keyword!!.length
            if (start >= 0 && end >= 0 && end <= item.title.length) {
                // 对目标字符进行变色
                spannable.setSpan(ForegroundColorSpan(ContextCompat.getColor(binding.root.context, R.color.lightpdf__text_blue)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            binding.tvName.setText(spannable)
        }
        // createTime is multiplied by 1000, so it is read as seconds and passed on as
        // milliseconds.
        binding.tvDate.text = DocumentUtil.getCloudDateFormat(context, item.createTime * 1000)
        //计算当前的size
        var totalSize = 0L
        // A null detail list leaves totalSize at 0, which hides the size label below.
        item.detail?.forEach { totalSize += it.size }
        binding.tvSize.setText(DocumentUtil.readableFileSize(totalSize))
        binding.tvSize.visibility = if (totalSize > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        //不需要设置选中
        binding.ivCheckBox.visibility = View.GONE
        // hideInput is posted at once, while the dialog is posted to the main handler 500 ms
        // later.
        binding.ivMore.setOnClickListener {
            //当前需要弹窗
            HandlerUtil.getMainHandler().postDelayed({
                // The context is cast to AppCompatActivity for its fragment manager, so this row
                // must be inflated from such an activity.
                ChatDeleteDialogFragment.getInstance(item, object : ViewBinderCallback<ChatHistoryFromNet> {
                    override fun onClick(v: View, data: ChatHistoryFromNet) {
                        // Any click from a view other than ll_delete is treated as a share
                        // request.
                        if (v.id == R.id.ll_delete) {
                            viewModel.deleteHistory(data)
                        } else {
                            //此时需要发起分享的请求
                            viewModel.checkShare.postValue(data.conversationId)
                        }
                    }
                }).show((context as AppCompatActivity).supportFragmentManager, "ChatDeleteDialogFragment")
            }, 500)
            viewModel.hideInput.postValue(true)
        }
        binding.root.setOnClickListener {
            //启动chat界面
            ChatDocActivity.startByConversationId(
                it.context,
                getFileNameWithoutSuffix(item.title),
                item.conversationId,
                item.detail,
                item.type
            )
            viewModel.hideInput.postValue(true)
        }
    }
}
