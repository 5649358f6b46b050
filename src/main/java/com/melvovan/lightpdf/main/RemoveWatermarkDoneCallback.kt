/*
 * Posts 0 on the toTransfer channel when invoked, taking no input and returning nothing.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus

internal object RemoveWatermarkDoneCallback : () -> Unit {
    override fun invoke() {
        // 跳转到任务页面开始任务
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
