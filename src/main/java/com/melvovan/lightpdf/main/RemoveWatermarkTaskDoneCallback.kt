/*
 * Posts 0 on the toTransfer channel; passed to ConvertDataManager as the callback for watermark
 * removal tasks.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus

internal object RemoveWatermarkTaskDoneCallback : () -> Unit {
    override fun invoke() {
        // 跳转到任务页面开始任务
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
