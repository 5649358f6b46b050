/*
 * Applies a chosen filter to the crop result screen. It records the choice as the current filter
 * and updates the displayed item, or every item when the apply-to-all option is on. It then writes
 * the filter type into the source list entry for the current page.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.common.util.safeNotifyItemChanged
import com.melvovan.lightpdf.databinding.LightpdfActivityCropResultBinding
import com.melvovan.lightpdf.filter.FilterData
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.melvovan.lightpdf.scanner.viewmodel.CameraShareViewModel

/**
 * 单个/所有滤镜选择回调
 */
class FilterSelectAction(
    private val activity: CropResultActivity,
    private val binding: LightpdfActivityCropResultBinding
) : (FilterData) -> Unit {
    override fun invoke(filterData: FilterData) {
        activity.curFilterType.value = filterData.filterType
        // getOrNull yields null for a pager index outside the adapter items, and in that case the
        // adapter is left untouched.
        val model = activity.adapter.items.getOrNull(binding.vpCrop.currentItem)
        if (model != null) {
            // CertModel and CropSingleModel items are handled the same way, and any other item
            // type is ignored here.
            if (model is CropResultActivity.CertModel) {
                // In apply-to-all mode every item is rebuilt from the new filter type, and the
                // type is published to the shared view model.
                if (activity.filterAllSelected.value == true) {
                    activity.adapter.items = activity.getItemData(activity.curFilterType.value)
                    activity.adapter.notifyDataSetChangedNoWarning()
                    CameraShareViewModel.allfilterType.postValue(activity.curFilterType.value)
                } else {
                    // Otherwise only this item changes, and only its position is redrawn.
                    model.filterType = filterData.filterType
                    activity.adapter.safeNotifyItemChanged(binding.vpCrop.currentItem)
                }
            } else if (model is CropSingleModel) {
                if (activity.filterAllSelected.value == true) {
                    activity.adapter.items = activity.getItemData(activity.curFilterType.value)
                    activity.adapter.notifyDataSetChangedNoWarning()
                    CameraShareViewModel.allfilterType.postValue(activity.curFilterType.value)
                } else {
                    model.filterType = filterData.filterType
                    activity.adapter.safeNotifyItemChanged(binding.vpCrop.currentItem)
                }
            }
        }

        // The source list is updated for the current page only, even in apply-to-all mode, and an
        // index with no entry is skipped.
        val model2 = activity.sourceList.getOrNull(binding.vpCrop.currentItem)
        model2?.filterType = filterData.filterType
    }
}
