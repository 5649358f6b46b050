/*
 * Binds a chat row that, when tapped, finds the AI answer item whose messageId matches this item's
 * answerMessageId in this binder's adapter list and passes its position and the id to
 * viewModel.startFindQuestion. Taps do nothing while viewModel.isSelectedModel is true. Two items
 * count as equal when their uuid matches.
 */
package com.melvovan.lightpdf.chat.binder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.chat.ChatViewModel
import com.melvovan.lightpdf.databinding.LightpdfChatDocChangeItemBinding

class ChatDocChangeViewBinder(private val viewModel: ChatViewModel) :
    ViewBindingBinder<ChatDocChangeViewBinder.ChatDocChangeItem, LightpdfChatDocChangeItemBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfChatDocChangeItemBinding>,
        item: ChatDocChangeItem,
    ) {
        holder.viewBinding.root.setOnClickListener {
            // While isSelectedModel is true, the tap is dropped before any lookup.
            if (this@ChatDocChangeViewBinder.viewModel.isSelectedModel) return@setOnClickListener

            val answerItem =
                this@ChatDocChangeViewBinder.adapterItems.filterIsInstance<ChatDocAIViewBinder.ChatDocAIItem>()
                    .firstOrNull {
                        it.messageId == item.answerMessageId
                    }
            // If no ChatDocAIItem has that messageId, index is -1, and startFindQuestion still
            // gets the id; for example, a match at position 3 passes 3.
            val index = answerItem?.let { this@ChatDocChangeViewBinder.adapterItems.indexOf(it) } ?: -1
            this@ChatDocChangeViewBinder.viewModel.startFindQuestion(
                index,
                item.answerMessageId,
            )
        }
    }

    data class ChatDocChangeItem(
        val uuid: String,
        val answerMessageId: String,
    ) {
        /**
         * Equality and hashCode use uuid alone, so items with the same uuid but different
         * answerMessageId are equal; the javaClass check rejects subclasses.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other?.javaClass != ChatDocChangeItem::class.java) return false
            other as ChatDocChangeItem
            if (uuid != other.uuid) return false
            return true
        }

        override fun hashCode(): Int {
            return uuid.hashCode()
        }
    }
}
