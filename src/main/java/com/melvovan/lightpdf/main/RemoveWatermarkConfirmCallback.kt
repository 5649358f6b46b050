/*
 * On dialog confirmation, starts a watermark removal task for one document and hands over a
 * callback that posts the toTransfer event.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo

internal class RemoveWatermarkConfirmCallback(private val localDocumentList: List<LocalDocumentInfo>) :
    (VipTipsDialogFragment) -> Unit {

    override fun invoke(it: VipTipsDialogFragment) {
        // 只取第一个文件去除水印
        ConvertDataManager.startRemoveWatermarkTask(
            localDocumentList.subList(0, 1),
            RemoveWatermarkTaskDoneCallback
        )
    }
}
