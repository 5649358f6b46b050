/*
 * Posts 0 to the "toTransfer" event channel, the same as the primary action.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus

class ConvertToPdfFallbackTransferAction : () -> Unit{
    override fun invoke() {
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
