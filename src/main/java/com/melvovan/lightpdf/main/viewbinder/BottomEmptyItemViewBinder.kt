/*
 * Binds a blank spacer row whose height comes from its EmptyItem, 80 dp unless another height is
 * given, converted to pixels on every bind so recycled rows take each item's own height.
 */
package com.melvovan.lightpdf.main.viewbinder

import com.pelnemex.common.dp2px
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.databinding.LightpdfBottomEmptyItemBinding

class BottomEmptyItemViewBinder :
    ViewBindingBinder<BottomEmptyItemViewBinder.EmptyItem, LightpdfBottomEmptyItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfBottomEmptyItemBinding>,
        item: EmptyItem
    ) {
        holder.viewBinding.root.layoutParams.height = item.height.dp2px()
    }

    data class EmptyItem(val height: Int = 80)
}
