/*
 * Binds each feedback tag string as a chip whose selected state is membership in the view model's
 * chatTagList. A tap adds or removes the tag and asks the view model to recheck its button state.
 * It then redraws the whole adapter so that every chip shows the current list.
 */
package com.melvovan.lightpdf.chat.binder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.chat.viewmodel.ChatFeedbackViewModel
import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.databinding.LightpdfDialogFragmentChatFeedbackTagItemBinding

class ChatFeedbackItemViewBinder(private val viewModel: ChatFeedbackViewModel) :
    ViewBindingBinder<String, LightpdfDialogFragmentChatFeedbackTagItemBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfDialogFragmentChatFeedbackTagItemBinding>, item: String
    ) {
        val binding = holder.viewBinding

        binding.tvText.text = item
        binding.root.isSelected = viewModel.chatTagList.contains(item)

        binding.root.setOnClickListener {
            // Tags are compared by string value, so two identical tag strings are added and
            // removed together.
            if (viewModel.chatTagList.contains(item)) {
                viewModel.chatTagList.remove(item)
            } else {
                viewModel.chatTagList.add(item)
            }

            viewModel.checkButtonEnable()

            adapter.notifyDataSetChangedNoWarning()
        }
    }
}
