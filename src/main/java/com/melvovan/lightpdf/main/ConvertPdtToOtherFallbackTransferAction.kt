/*
 * Posts 0 on the "toTransfer" channel of the app-wide event bus.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus

class ConvertPdtToOtherFallbackTransferAction : () -> Unit{
    override fun invoke() {
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
