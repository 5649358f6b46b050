/*
 * Runs when the apply-to-all-pages filter option changes. It publishes the option, and while the
 * option is on it also publishes the current filter, then re-enables pager swiping.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.melvovan.lightpdf.common.util.notifyDataSetChangedNoWarning
import com.melvovan.lightpdf.scanner.viewmodel.CameraShareViewModel

/**
 * 滤镜应用到所有页面的选项变化回调
 */
class FilterAllSelectedAction(
    private val activity: CropResultActivity
) : () -> Unit {
    override fun invoke() {
        // Only when the option is on are all items rebuilt with the current filter and fully
        // redrawn.
        if (activity.filterAllSelected.value == true) {
            CameraShareViewModel.allfilterType.postValue(activity.curFilterType.value)
            activity.adapter.items = activity.getItemData(activity.curFilterType.value)
            activity.adapter.notifyDataSetChangedNoWarning()
        }
        // The option is posted whether it was turned on or off.
        CameraShareViewModel.filterAllSelected.postValue(activity.filterAllSelected.value)
        activity.setViewPageScrollEnable(true)
    }
}
