/*
 * Same as VipTipsToAiCallback: posts 0 on the toAIDocument channel and ignores the dialog passed
 * in.
 */
package com.melvovan.lightpdf.main.fragment

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

object VipTipsToAiCallbackAlt : (VipTipsDialogFragment) -> Unit {
    override fun invoke(fragment: VipTipsDialogFragment) {
        LiveEventBus.get().with("toAIDocument").postValue(0)
    }
}
