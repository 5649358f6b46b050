/*
 * Posts 0 on the event bus's "toTransfer" channel when invoked.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.event.LiveEventBus

class ConvertToPdfTransferAction : () -> Unit{
    override fun invoke() {
        LiveEventBus.get().with("toTransfer").postValue(0)
    }
}
