/*
 * Dialog callback that ignores the VIP tips dialog it receives and finishes the chat document
 * activity.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

internal class VipTipsFinishActivity1(
    private val activity: ChatDocActivity,
) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(it: VipTipsDialogFragment) {
        activity.finish()
    }
}
