/*
 * Runs when a VipTipsDialogFragment is confirmed: it starts OCR on the given local history entry
 * or, when that is null, on the activity's first document. In both cases it uses the selected
 * languages and export format. It then finishes the activity and posts the toTransfer and
 * ChoiceFileClose events.
 */
package com.melvovan.lightpdf.ocr

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

class OcrConfirm(
    private val localBean: ConvertHistoryBean?,
    private val activity: OcrLanguageActivity
): (VipTipsDialogFragment) -> Unit {

    override fun invoke(dialog: VipTipsDialogFragment) {
        if (localBean != null) ConvertDataManager.ocrLocalFile(localBean, activity.selectedList, activity.exportFormatText.value)
        else {
            // If localBean is null and dataList is empty, it returns early without finishing or
            // posting anything.
            val documentInfo = activity.dataList.getOrNull(0) ?: return
            // Only the first document is sent, even when dataList holds several.
            ConvertDataManager.ocrFile(listOf(documentInfo), activity.selectedList, activity.exportFormatText.value)
        }
        activity.finish()
        LiveEventBus.get().with("toTransfer").postValue(0)
        //关闭file选择页面
        LiveEventBus.get().with("ChoiceFileClose").postValue(0)
    }
}
