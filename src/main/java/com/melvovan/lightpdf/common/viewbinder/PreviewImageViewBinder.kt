package com.melvovan.lightpdf.common.viewbinder

import com.bumptech.glide.Glide
import com.melvovan.lightpdf.databinding.LightpdfPreviewImageBinding
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder

/** One page of the image preview: the picture at a path or URL. */
class PreviewImageViewBinder : ViewBindingBinder<String, LightpdfPreviewImageBinding>() {
    override fun onBindViewHolder(holder: ViewBindingHolder<LightpdfPreviewImageBinding>, item: String) {
        Glide.with(holder.viewBinding.root).load(item).into(holder.viewBinding.root)
    }
}
