/*
 * Binds the "add image" cell of an upload-image list, reusing the picture item layout with delete
 * and image hidden and the add icon shown; a tap anywhere on the cell goes to the callback with
 * the model.
 */
package com.melvovan.lightpdf.user.viewbinder

import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.databinding.LightpdfUploadImageItemBinding

class AddImageViewBinder(private val callback: ViewBinderCallback<AddImageModel>) :
    ViewBindingBinder<AddImageViewBinder.AddImageModel, LightpdfUploadImageItemBinding>() {

    class AddImageModel

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfUploadImageItemBinding>,
        item: AddImageModel,
    ) {
        holder.viewBinding.apply {
            ivDelete.visibility = View.GONE
            // INVISIBLE, unlike GONE, hides the image view but keeps its layout space.
            ivImage.visibility = View.INVISIBLE
            ivAdd.visibility = View.VISIBLE
            root.setOnClickListener {
                callback.onClick(it, item)
            }
        }
    }
}
