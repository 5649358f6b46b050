/*
 * Each invocation posts 0 to the "toTransfer" channel of LiveEventBus and returns nothing.
 */
package com.melvovan.lightpdf.main.fragment

import com.pelnemex.common.event.LiveEventBus

internal object BaseDocumentFragmentStartConvert1 : Function0<Unit> {
    override fun invoke() {
        LiveEventBus.get()
            .with("toTransfer")
            .postValue(0)
    }
}
