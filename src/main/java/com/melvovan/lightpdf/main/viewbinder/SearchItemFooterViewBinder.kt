/*
 * Supplies the footer row of search lists. Binding sets nothing, and MainDocumentItemViewBinder
 * checks for SearchFooterItem to hide the divider of the row above it.
 */
package com.melvovan.lightpdf.main.viewbinder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfSearchItemBgFooterBinding

/**
 * 搜索页面列表尾部ItemViewBinder
 */
class SearchItemFooterViewBinder :
    ViewBindingBinder<SearchItemFooterViewBinder.SearchFooterItem, LightpdfSearchItemBgFooterBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfSearchItemBgFooterBinding>,
        item: SearchFooterItem
    ) {
    }

    data class SearchFooterItem(
        val title: String,
    )
}
