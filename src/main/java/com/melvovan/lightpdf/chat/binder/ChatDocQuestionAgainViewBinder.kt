/*
 * Binds a suggested follow-up question row. While the item's state is RESPONSE_WAITING, it shows
 * an animated loading GIF and empty text; in any other state it shows the item's text. A tap sends
 * that text, minus its list numbering, as a new question through the view model, but only when the
 * state is ANSWERED and isSelectedModel is false. Items are equal by uuid alone, so changing text,
 * state or allText leaves equality and hashCode unchanged.
 */
package com.melvovan.lightpdf.chat.binder

import androidx.core.view.isVisible

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.bumptech.glide.Glide
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatViewModel
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder.ChatState
import com.melvovan.lightpdf.databinding.LightpdfChatDocQuestionAgainItemBinding

class ChatDocQuestionAgainViewBinder(private val viewModel: ChatViewModel) :
    ViewBindingBinder<ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem, LightpdfChatDocQuestionAgainItemBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfChatDocQuestionAgainItemBinding>,
        item: ChatDocQuestionAgainItem,
    ) {
        holder.viewBinding.apply {
            ivLoading.isVisible = item.state == ChatState.RESPONSE_WAITING
            // The visibility set on the line above picks the branch; the text is cleared so a
            // reused holder shows no earlier text beside the GIF.
            if (ivLoading.isVisible) {
                Glide.with(root.context)
                    .asGif()
                    .load(R.drawable.lightpdf__chat_answering_gif)
                    .into(ivLoading)
                tvText.text = ""
            } else {
                tvText.text = item.text
            }
            // The listener is replaced on each bind and reads the item's state and text when
            // tapped. For example, "1. Summarize" is sent as " Summarize", with its leading space
            // kept.
            root.setOnClickListener {
                if (viewModel.isSelectedModel) return@setOnClickListener

                // Taps on rows in RESPONSE_WAITING or any other non-ANSWERED state are ignored.
                if (item.state != ChatState.ANSWERED) return@setOnClickListener

                // Strip the list numbering before sending the suggested question
                viewModel.sendQuestion(
                    context = it.context,
                    question = item.text.replace("1.", "")
                        .replace("2.", "")
                        .replace("3.", ""),
                )
            }
        }
    }

    /**
     * text, state and allText are mutable so the row can be updated in place; answerMessageId is
     * optional and defaults to null.
     */
    data class ChatDocQuestionAgainItem(
        val uuid: String,
        var text: String,
        var state: ChatState,
        var allText: String,
        val answerMessageId: String? = null,
    ) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != ChatDocQuestionAgainItem::class.java) return false
            other as ChatDocQuestionAgainItem
            if (uuid != other.uuid) return false
            return true
        }

        override fun hashCode(): Int {
            return uuid.hashCode()
        }
    }
}
