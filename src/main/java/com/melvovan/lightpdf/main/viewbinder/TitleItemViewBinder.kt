/*
 * Binds a file-category title row. tvName is highlighted when the item equals
 * viewModel.selectedTitleModel. A click publishes the item as the selected title and its list as
 * the data to show.
 */
package com.melvovan.lightpdf.main.viewbinder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfFileTitleItemBinding
import com.melvovan.lightpdf.main.viewmodel.FileViewModel

class TitleItemViewBinder(private val viewModel: FileViewModel) : ViewBindingBinder<FileViewModel.FileTitleModel, LightpdfFileTitleItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfFileTitleItemBinding>,
        item: FileViewModel.FileTitleModel
    ) {
        holder.viewBinding.apply {
            tvName.isSelected = viewModel.selectedTitleModel.value == item
            tvName.text = item.name
            root.setOnClickListener {
                // Both values are posted asynchronously, so observers of selectedTitleModel may
                // run before showDataList changes.
                viewModel.selectedTitleModel.postValue(item)
                viewModel.showDataList.postValue(item.list)
            }
        }
    }
}
