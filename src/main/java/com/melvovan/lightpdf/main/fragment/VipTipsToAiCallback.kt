/*
 * Used as a VIP tips dialog's cancel block: posts 0 on the toAIDocument bus channel and ignores
 * the dialog it is given.
 */
package com.melvovan.lightpdf.main.fragment

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

object VipTipsToAiCallback : (VipTipsDialogFragment) -> Unit {
    override fun invoke(fragment: VipTipsDialogFragment) {
        LiveEventBus.get().with("toAIDocument").postValue(0)
    }
}
