/*
 * Runs when the VIP tips dialog is confirmed for compression: it queues a local PDF compress task
 * built from the first selected entry, then posts the event that moves to the task page.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.db.bean.ConvertHistoryBean

internal class PdfCompressConfirmCallback(private val dataList: List<Pair<String, String?>>) :
    (VipTipsDialogFragment) -> Unit {

    override fun invoke(it: VipTipsDialogFragment) {
        // An empty list does nothing, not even the navigation event; only the first pair is used.
        dataList.firstOrNull()?.let { pair ->
            // 取第一个文件进行压缩
            ConvertDataManager.compressLocalPDF(
                ConvertHistoryBean.pathToBean(
                    pair.first, pair.second
                )
            )
            // 跳转到任务页面开始任务
            LiveEventBus.get().with("toTransfer").postValue(0)
        }
    }
}
