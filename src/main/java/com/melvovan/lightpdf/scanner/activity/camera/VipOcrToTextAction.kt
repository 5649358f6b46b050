/*
 * Runs from the VIP tips dialog and starts OCR to text on at most the first page. It calls
 * ocrImageToText with the list alone.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * ocr识别到文字
 */
class VipOcrToTextAction(
    private val list: List<CropSingleModel>,
    private val activity: CropResultActivity
) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(it: VipTipsDialogFragment) {
        // Two or more pages are cut to the first one, while an empty or single-page list passes
        // through unchanged.
        val listOcr = if (list.size > 1) {
            list.subList(0, 1)
        } else {
            list
        }
        if (activity.titleViewModel.exportFormat != null){
            activity.ocrViewModel.ocrImageToText(listOcr)
        }else{
            activity.ocrViewModel.ocrImageToText(listOcr)
        }
    }
}
