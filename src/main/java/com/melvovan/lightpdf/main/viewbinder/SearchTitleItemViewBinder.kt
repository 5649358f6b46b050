/*
 * Binds a tab-like title row on the search screen. A row is selected when its document type equals
 * viewModel.tabType, and vBlock is shown only for the selected row. Clicking a row posts its type
 * back into tabType.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfSearchTitleItemBinding
import com.melvovan.lightpdf.main.MainHostComposeActivity
import com.melvovan.lightpdf.main.viewmodel.SearchViewModel

class SearchTitleItemViewBinder(private val viewModel: SearchViewModel) :
    ViewBindingBinder<SearchTitleItemViewBinder.SearchTitleItem, LightpdfSearchTitleItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfSearchTitleItemBinding>,
        item: SearchTitleItem
    ) {
        holder.viewBinding.apply {
            root.isSelected = viewModel.tabType.value == item.type
            // This reads the isSelected value set on the line above, so these two lines must stay
            // in this order.
            vBlock.visibility = if (root.isSelected) View.VISIBLE else View.GONE
            tvTitle.text = item.title
            root.setOnClickListener {
                // postValue delivers asynchronously and leaves this row's isSelected unchanged;
                // the highlight moves only when rows are bound again.
                viewModel.tabType.postValue(item.type)
            }
        }
    }

    data class SearchTitleItem(
        val title: String,
        val type: MainHostComposeActivity.DocumentModel
    )
}
