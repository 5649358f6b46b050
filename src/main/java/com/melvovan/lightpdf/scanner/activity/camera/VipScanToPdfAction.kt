/*
 * Runs from the VIP tips dialog to convert scanned pages to a PDF under the given file name. It
 * hands at most the first page to ScannerDataManager, then announces that camera work is finished
 * and closes the crop result screen.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * 图片扫描转PDF
 */
class VipScanToPdfAction(
    private val list: List<CropSingleModel>,
    private val fileName: String,
    private val activity: CropResultActivity
) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(it: VipTipsDialogFragment) {
        //多页时只转换第一张
        if (list.size > 1) {
            // The third argument is true only when funcModel is 5, and the same value is passed in
            // both branches.
            ScannerDataManager.startScanImageToPDF(
                list.subList(0, 1),
                fileName,
                activity.funcModel == 5
            )
        } else {
            ScannerDataManager.startScanImageToPDF(
                list,
                fileName,
                activity.funcModel == 5
            )
        }
        // The events are posted after the conversion has started, and finish comes last, so the
        // screen closes only once the job has been handed off.
        LiveEventBus.get().with("AllCameraFinished").postValue(null)
        LiveEventBus.get().with("toScanner").postValue(0)
        activity.finish()
    }
}
