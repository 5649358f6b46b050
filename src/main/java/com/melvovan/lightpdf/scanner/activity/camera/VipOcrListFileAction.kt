/*
 * Runs from the VIP tips dialog to start OCR export to a file. It queues OCR of at most the first
 * page with the selected languages and the chosen export format. Then it announces that camera
 * work is finished and closes the crop result screen.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ScannerDataManager
import com.melvovan.lightpdf.ocr.OcrLanguageActivity
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

/**
 * ocr识别并导出为文件
 */
class VipOcrListFileAction(
    private val list: List<CropSingleModel>,
    private val activity: CropResultActivity,
    private val exportFormat: OcrLanguageActivity.OcrExportFormat
) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(it: VipTipsDialogFragment) {
        // With 4 pages only index 0 is kept, while a list of 0 or 1 pages passes through
        // unchanged.
        val listOcr = if (list.size > 1) {
            list.subList(0, 1)
        } else {
            list
        }

        val title =
            if (activity.funcModel == 9) {
                activity.getString(R.string.lightpdf__ocr_to_word)
            } else {
                activity.getString(R.string.lightpdf__ocr_to_excel)
            }
        ScannerDataManager.ocrImageListFile(
            title,
            listOcr,
            activity.titleViewModel.selectedLanguageList,
            exportFormat
        )
        // The two events are posted only after the OCR job has been handed to ScannerDataManager,
        // and the activity finishes last.
        LiveEventBus.get().with("AllCameraFinished").postValue(null)
        LiveEventBus.get().with("toScanner").postValue(0)
        activity.finish()
    }
}
