/*
 * On dialog confirmation, starts one PDF merge task from the selected paths and posts the
 * navigation event to the task page.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.convert.ConvertDataManager

internal class PdfMergeConfirmCallback(private val dataList: List<Pair<String, String?>>) :
    (VipTipsDialogFragment) -> Unit {

    override fun invoke(it: VipTipsDialogFragment) {
        // 最多取前3个文件进行合并
        ConvertDataManager.mergePDFWithPath(
            if (dataList.size > 3) dataList.subList(
                0, 3
            ) else dataList
        )
        // 跳转到任务页面开始任务
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
