/*
 * Shows the same chat-conversation-limit VIP tips dialog as ShowVipTipsAction on the main thread,
 * but leaves any other dialog open.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

class ShowVipTipsOnlyAction(
    private val context: Context,
    private val fragment: BaseDocumentFragment,
) : () -> Unit {
    override fun invoke() {
        HandlerUtil.getMainHandler().post {
            // Cancelling goes to VipTipsToAiCallbackAlt, which posts the same toAIDocument event.
            val dialogFragment = VipTipsDialogFragment.getInstanceByType(
                context,
                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT,
                cancelBlock = VipTipsToAiCallbackAlt
            )
            dialogFragment.show(fragment.childFragmentManager, "VipTipsDialogFragment")
        }
    }
}
