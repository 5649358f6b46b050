/*
 * Binds each picked image path in the upload list: Glide loads the path into the image view, a
 * cell tap goes to the callback, and the delete button edits the adapter's list. After a removal,
 * an AddImageModel is appended if none remains, so the add slot comes back.
 */
package com.melvovan.lightpdf.user.viewbinder

import android.view.View
import com.pelnemex.mvvmframework.viewbinder.ViewBindingBinder
import com.pelnemex.mvvmframework.viewbinder.ViewBindingHolder
import com.bumptech.glide.Glide
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback
import com.melvovan.lightpdf.common.util.safeNotifyItemInserted
import com.melvovan.lightpdf.common.util.safeNotifyItemRemoved
import com.melvovan.lightpdf.databinding.LightpdfUploadImageItemBinding

class ImageViewBinder(private val callback: ViewBinderCallback<String>) :
    ViewBindingBinder<String, LightpdfUploadImageItemBinding>() {

    override fun onBindViewHolder(
        holder: ViewBindingHolder<LightpdfUploadImageItemBinding>,
        item: String,
    ) {
        holder.viewBinding.apply {
            ivDelete.visibility = View.VISIBLE
            ivImage.visibility = View.VISIBLE
            ivAdd.visibility = View.GONE
            Glide.with(root.context).load(item).into(ivImage)

            ivDelete.setOnClickListener {
                // Works on a copy so the adapter gets a new list; indexOf picks the first equal
                // path, so among duplicate paths the earliest one is removed.
                val oldItems = adapter.items.toMutableList()
                val index = oldItems.indexOf(item)
                if (index in 0 until adapter.itemCount) {
                    oldItems.removeAt(index)
                    adapter.items = oldItems
                    adapter.safeNotifyItemRemoved(index)

                    // Make sure the "add image" entry is always present
                    val addImageModels = adapter.items.filterIsInstance<AddImageViewBinder.AddImageModel>()
                    // Example: items [a, b, c] with no add cell; deleting b yields [a, c], then
                    // [a, c, add] with an insert notification at position 2.
                    if (addImageModels.isEmpty()) {
                        oldItems.add(AddImageViewBinder.AddImageModel())
                        adapter.items = oldItems
                        adapter.safeNotifyItemInserted(adapter.itemCount - 1)
                    }
                }
            }

            root.setOnClickListener {
                callback.onClick(it, item)
            }
        }
    }
}
