/*
 * Handles the buttons of a delete confirmation dialog on the crop result screen. Confirming
 * removes the page shown in the pager from the activity's source list. It then either closes the
 * screen or rebuilds the adapter and moves the pager to a page that still exists.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import androidx.core.view.isVisible
import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.util.safeNotifyItemRemoved
import com.melvovan.lightpdf.databinding.LightpdfActivityCropResultBinding

class DeleteConfirmCallback(
    private val activity: CropResultActivity,
    private val binding: LightpdfActivityCropResultBinding
) : NormalDialogCallback {
    override fun onSure() {
        // For ID-card or bank-card results nothing is removed: the list change is announced and
        // the screen closes.
        if (activity.isIdCardOrBankCard()) {
            LiveEventBus.get().with("ChangeDataList").postValue(null)
            activity.finish()
            return
        }
        val deletePosition = binding.vpCrop.currentItem
        // The range check skips the removal when the pager index has no matching source entry.
        if (deletePosition in 0 until activity.sourceList.size) {
            activity.sourceList.removeAt(deletePosition)
        }
        if (activity.sourceList.size == 0) {
            LiveEventBus.get().with("ChangeDataList").postValue(null)
            activity.finish()
        } else {
            // The page controller is shown only while more than one page remains.
            binding.llPageController.isVisible = activity.sourceList.size > 1
            activity.deleteIndex = deletePosition
            activity.adapter.items = activity.getItemData()
            activity.adapter.safeNotifyItemRemoved(deletePosition)
            if (activity.deleteIndex >= 0) {
                // Clamp to the new last page: with 3 pages and index 2 deleted, the size becomes 2
                // and the index drops to 1.
                if (activity.deleteIndex >= activity.sourceList.size) {
                    activity.deleteIndex = activity.sourceList.size - 1
                }
                activity.viewBinding.vpCrop.setCurrentItem(activity.deleteIndex, false)
                activity.refreshViewPageBtn(activity.deleteIndex)
                // -1 marks that no deletion is pending.
                activity.deleteIndex = -1
            }
        }
    }

    override fun onCancel() {
    }
}
