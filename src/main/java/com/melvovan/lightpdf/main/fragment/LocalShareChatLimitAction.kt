/*
 * Shows the chat conversation limit tip on the fragment's child fragment manager. It posts to the
 * main handler, so the dialog is always created and shown on the main thread, whichever thread
 * calls invoke.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

internal class LocalShareChatLimitAction(
    private val ctx: Context,
    private val fragment: BaseDocumentFragment
) : () -> Unit {
    override fun invoke() {
        HandlerUtil.getMainHandler().post {
            // Confirming the tip switches to the AI document page
            val dialog = VipTipsDialogFragment.getInstanceByType(
                ctx,
                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT
            ) {
                LiveEventBus.get().with("toAIDocument").postValue(0)
            }
            dialog.show(fragment.childFragmentManager, "VipTipsDialogFragment")
        }
    }
}
