/*
 * Binds one row of a language list showing the language name and a check box. The check box is
 * selected when the view model's selectedLanguage contains the item. A click toggles the item
 * through the view model, then refreshes only that row.
 */
package com.melvovan.lightpdf.scanner.viewbinder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.common.util.safeNotifyItemChanged
import com.melvovan.lightpdf.databinding.LightpdfLayoutLanguageItemBinding
import com.melvovan.lightpdf.scanner.bean.LanguageSelectBean
import com.melvovan.lightpdf.scanner.viewmodel.LanguageViewModel

class LanguageViewBinder(private val viewModel: LanguageViewModel) :
    ViewBindingBinder<LanguageSelectBean, LightpdfLayoutLanguageItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfLayoutLanguageItemBinding>,
        item: LanguageSelectBean,
    ) {
        holder.viewBinding.run {
            tvLanguage.text = item.getShowName()
            ivCheckBox.isSelected = viewModel.selectedLanguage.contains(item)
            root.setOnClickListener {
                viewModel.selectedOrUnselectedItem(item)
                // The position is looked up in the current list at click time rather than captured
                // at bind. It is -1 when the list is null or no longer holds the item, and the
                // bounds check then skips the refresh.
                val position = viewModel.languageList.value?.indexOf(item) ?: -1
                if(position >= 0 && position < viewModel.languageList.value?.size ?: 0){
                    adapter.safeNotifyItemChanged(position)
                }
            }
        }
    }
}
