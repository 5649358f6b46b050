/*
 * Runs when a VipTipsDialogFragment is confirmed: it starts OCR on the activity's first local file
 * with the selected languages and export format, finishes the activity, and posts events to move
 * on and close file selection.
 */
package com.melvovan.lightpdf.ocr

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager

class LocalOcrConfirm(private val activity: OcrLanguageActivity): (VipTipsDialogFragment) -> Unit  {
    override fun invoke(dialog: VipTipsDialogFragment) {
        // When localList is empty, nothing happens: the activity stays open and no events are
        // posted.
        val localBean = activity.localList.getOrNull(0) ?: return
        ConvertDataManager.ocrLocalFile(localBean, activity.selectedList, activity.exportFormatText.value)
        activity.finish()
        LiveEventBus.get().with("toTransfer").postValue(0)
        //关闭file选择页面
        LiveEventBus.get().with("ChoiceFileClose").postValue(0)
    }
}
