/*
 * Binds a conversion option to a list row with its label, suffix and icon, and forwards row clicks
 * to the callback with the whole model.
 */
package com.melvovan.lightpdf.convert.viewbinder

import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.convert.viewmodel.ConvertTypeViewModel
import com.melvovan.lightpdf.databinding.LightpdfConvertItemBinding

class ConvertTypeViewBinder(val callback: ViewBinderCallback<ConvertTypeViewModel.ConvertTypeModel>) :
    ViewBindingBinder<ConvertTypeViewModel.ConvertTypeModel, LightpdfConvertItemBinding>() {
    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfConvertItemBinding>,
        item: ConvertTypeViewModel.ConvertTypeModel
    ) {
        val viewBinding = holder.viewBinding
        viewBinding.tvName.text = item.convertText
        viewBinding.tvSuffix.text = item.convertSuffix
        viewBinding.ivIcon.setImageResource(item.iconResId)
        // The callback receives the model itself, including its otherType, so it can tell which
        // conversion was chosen.
        viewBinding.root.setOnClickListener {
            callback.onClick(it, item)
        }
    }

}
