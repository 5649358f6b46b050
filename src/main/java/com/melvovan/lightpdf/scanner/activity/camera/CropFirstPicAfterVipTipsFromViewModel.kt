/*
 * Callback for the VIP tips dialog that sets isJump and starts CropResultActivity with only the
 * first list entry, funcModel_2, the activity's source and the matching scanner type ordinal.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

private class CropFirstPicAfterVipTipsFromViewModel(
    private val activity: CameraActivity,
    private val list: List<CropSingleModel>,
) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(it: VipTipsDialogFragment) {
        activity.isJump = true
        // list must hold at least one entry for subList(0, 1).
        CropResultActivity.start(
            activity,
            list.subList(0, 1),
            activity.viewModel.funcModel_2,
            activity.source,
            activity.getSelectedScannerType(activity.viewModel.funcModel_2).ordinal
        )
    }
}
