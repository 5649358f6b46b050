/*
 * On the main thread, shows the chat-conversation-limit VIP tips dialog in the fragment's child
 * fragment manager, then dismisses the editor dialog.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

class ShowVipTipsAction(
    private val context: Context,
    private val fragment: BaseDocumentFragment,
    private val dialog: CommonEditorDialog,
) : () -> Unit {
    override fun invoke() {
        HandlerUtil.getMainHandler().post {
            // Cancelling the tips dialog runs VipTipsToAiCallback, which posts the toAIDocument
            // event.
            val dialogFragment = VipTipsDialogFragment.getInstanceByType(
                context,
                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT,
                cancelBlock = VipTipsToAiCallback
            )
            // ShowVipTipsOnlyAction uses the same tag.
            dialogFragment.show(fragment.childFragmentManager, "VipTipsDialogFragment")
            dialog.dismiss()
        }
    }
}
