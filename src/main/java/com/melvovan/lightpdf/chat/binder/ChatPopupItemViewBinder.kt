/*
 * Binds a popup menu entry to a row showing its icon and text, and passes row taps, with the
 * tapped view and the entry, to the supplied callback, which decides the action.
 */
package com.melvovan.lightpdf.chat.binder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.chat.view.ChatPopupData
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.databinding.LightpdfChatPopupItemBinding

class ChatPopupItemViewBinder(private val callback: ViewBinderCallback<ChatPopupData>) :
    ViewBindingBinder<ChatPopupData, LightpdfChatPopupItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfChatPopupItemBinding>,
        item: ChatPopupData
    ) {
        val binding = holder.viewBinding
        binding.ivIcon.setImageResource(item.resId)
        binding.tvText.setText(item.text)
        // A fresh listener is set on every bind, so a recycled row reports the entry it currently
        // shows.
        binding.root.setOnClickListener {
            callback.onClick(it, item)
        }
    }
}
