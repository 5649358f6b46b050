/*
 * Binds one user chat message row. It pads the row by its position, shows a retry icon and a
 * selection checkbox, and displays the message text without leading or trailing newlines. A long
 * press on the text opens a popup while the view model's function mode is idle. The popup can copy
 * the message, delete it, send its text back to the input, or switch the view model into share or
 * select mode. In selection mode, a tap on the row or its text adds the item to the view model's
 * selected list, or removes it. All shared state lives in ChatViewModel: the binder reads it and
 * posts new values to it.
 */
package com.melvovan.lightpdf.chat.binder

import android.view.View
import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.chat.ChatViewModel
import com.melvovan.lightpdf.chat.view.ChatPopupData
import com.melvovan.lightpdf.chat.view.ChatPopupFunction
import com.melvovan.lightpdf.chat.view.ChatPopupType
import com.melvovan.lightpdf.chat.view.showChatPopupWindow
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.common.util.removeTrailingNewline
import com.melvovan.lightpdf.databinding.LightpdfChatDocUserItemBinding

class ChatDocUserViewBinder(private val viewModel: ChatViewModel) :
    ViewBindingBinder<ChatDocUserViewBinder.ChatDocUserItem, LightpdfChatDocUserItemBinding>() {

    /**
     * Equality and hash use only uuid and ignore text, showRetry and messageId. So contains and
     * remove on the selected list still match an item after its text or retry flag has changed.
     */
    data class ChatDocUserItem(val uuid: String, var text: String, var showRetry: Boolean = false, var messageId: String? = null) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ChatDocUserItem
            return uuid == other.uuid
        }

        override fun hashCode(): Int {
            return uuid.hashCode()
        }
    }


    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfChatDocUserItemBinding>, userItem: ChatDocUserItem
    ) {
        val binding = holder.viewBinding
        val adapterPosition = holder.adapterPosition
        // Both branches set the padding because row views get reused. A view that was at position
        // 0 must lose its 16dp top padding when it is bound to another position. The bottom
        // padding is 10dp in both cases.
        if (adapterPosition == 0) {
            binding.root.setPadding(
                binding.root.paddingLeft, dp2px(16), binding.root.paddingRight, dp2px(10)
            )
        } else {
            binding.root.setPadding(
                binding.root.paddingLeft, 0, binding.root.paddingRight, dp2px(10)
            )
        }

        binding.ivRetry.visibility = if (userItem.showRetry) View.VISIBLE else View.GONE

        binding.ivCheckBox.visibility = if (viewModel.isSelectedModel) View.VISIBLE else View.GONE
        // The checkbox shows as checked when selectedList holds an item with the same uuid. A null
        // list leaves it unchecked.
        binding.ivCheckBox.isSelected = viewModel.selectedList.value?.contains(userItem) ?: false

        // 用户消息文本去掉前后换行符
        var text = userItem.text
        // Example: "\n\nHi\n" is displayed as "Hi". Only this local copy is trimmed, so copy and
        // re-edit below still work on the untrimmed userItem.text.
        while (text.startsWith("\n")) {
            text = text.substringAfter("\n")
        }
        while (text.endsWith("\n")) {
            text = text.substringBeforeLast("\n")
        }

        binding.tvAnswer.setOnLongClickListener {
            // Outside idle mode, the handler returns false, so the long press is not consumed and
            // no popup opens during share or select mode.
            if (viewModel.funcModel.value!=ChatViewModel.FunctionModel.MODE_IDLE){
                return@setOnLongClickListener false
            }
            showChatPopupWindow(
                it, ChatPopupType.QUESTION_MODEL, object : ViewBinderCallback<ChatPopupData> {
                    override fun onClick(v: View, item: ChatPopupData) {
                        when (item.func) {
                            ChatPopupFunction.COPY -> {
                                copyToClipboard(binding.root.context, userItem.text)
                            }

                            ChatPopupFunction.DELETE -> {
                                viewModel.showDeleteDialog(it.context, listOf(userItem))
                            }

                            ChatPopupFunction.REEDIT -> {
                                val value = userItem.text
                                var temp = value
                                // This branch removes only trailing newlines, and leading ones are
                                // kept. The display text above loses both.
                                while (temp.endsWith("\n")) {
                                    temp = temp.removeTrailingNewline()
                                }
                                viewModel.editTextValue.postValue(temp)
                            }

                            ChatPopupFunction.SHARE -> {
                                // Share selects every AI or user item in dataList whose messageId
                                // equals this item's messageId, and skips items already selected.
                                // A null messageId matches every item whose messageId is also
                                // null.
                                viewModel.funcModel.postValue(ChatViewModel.FunctionModel.MODE_SHARE)

                                // When selectedList already has a value, this is that same list,
                                // changed in place. Posting it again is what notifies observers of
                                // the change.
                                val tempResult = viewModel.selectedList.value ?: mutableListOf()
                                viewModel.dataList.value?.filter {
                                    when (it) {
                                        is ChatDocAIViewBinder.ChatDocAIItem -> it.messageId == userItem.messageId
                                        is ChatDocUserViewBinder.ChatDocUserItem -> it.messageId == userItem.messageId
                                        else -> false
                                    }
                                }?.forEach {
                                    if (!tempResult.contains(it)) {
                                        tempResult.add(it)
                                    }
                                }
                                viewModel.selectedList.postValue(tempResult)
                            }

                            ChatPopupFunction.SELECT -> {
                                viewModel.funcModel.postValue(ChatViewModel.FunctionModel.MODE_SELECT)
                                val tempResult = viewModel.selectedList.value ?: mutableListOf()
                                tempResult.add(userItem)
                                viewModel.selectedList.postValue(tempResult)
                            }
                            else -> {}
                        }
                    }
                }
            )
            return@setOnLongClickListener true
        }

        binding.root.setOnClickListener {
            // Outside selection mode, taps on the row are ignored.
            if (!viewModel.isSelectedModel) {
                return@setOnClickListener
            }
            val tempResult = viewModel.selectedList.value ?: mutableListOf()
            // This toggles membership by uuid. Example: with [A, B] selected, tapping B leaves
            // [A], and tapping C gives [A, C].
            if (tempResult.contains(userItem)) {
                tempResult.remove(userItem)
            } else {
                tempResult.add(userItem)
            }
            viewModel.selectedList.postValue(tempResult)
        }

        binding.tvAnswer.setOnClickListener {
            // A tap on the text is forwarded to the row, so it follows the same selection rules as
            // a tap on the row.
            binding.root.performClick()
        }

        binding.tvAnswer.text = text
    }
}
