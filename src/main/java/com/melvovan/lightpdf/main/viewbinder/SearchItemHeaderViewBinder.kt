/*
 * Binds a section header row in the search list: it sets the title text and adjusts the row's top
 * margin so that only the header at adapter position 0 sits flush at the top.
 */
package com.melvovan.lightpdf.main.viewbinder

import android.view.ViewGroup
import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfSearchItemBgHeaderBinding

class SearchItemHeaderViewBinder :
    ViewBindingBinder<SearchItemHeaderViewBinder.SearchHeaderItem, LightpdfSearchItemBgHeaderBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfSearchItemBgHeaderBinding>,
        item: SearchHeaderItem
    ) {
        holder.viewBinding.apply {
            tvTitle.text = item.title

            val layoutParams = root.layoutParams as ViewGroup.MarginLayoutParams
            // The margin is set in both branches because holders are reused. The cast requires the
            // root to carry MarginLayoutParams.
            if (holder.adapterPosition == 0) {
                layoutParams.topMargin = 0
            } else {
                layoutParams.topMargin = 6.dp2px()
            }
        }
    }

    data class SearchHeaderItem(val title: String)
}
