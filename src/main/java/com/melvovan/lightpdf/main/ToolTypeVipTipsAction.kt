/*
 * Shows the VIP tips dialog for the chat-conversation limit and chooses the dialog's callback by
 * tool ordinal.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

class ToolTypeVipTipsAction(val funcType: Int,
                            val activity: MainHostComposeActivity) : () -> Unit {
    override fun invoke() {
        // Both branches use the same limit type and differ only in callback: chat-doc gets
        // VipTipsChatDocCallback and others get VipTipsDefaultCallback, which as shown both switch
        // to the AI document tab.
        if (funcType == MainHostComposeActivity.ToolType.CHAT_DOC.ordinal) {
            VipTipsDialogFragment.getInstanceByType(
                activity,
                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT
            ) { VipTipsChatDocCallback(activity).invoke(it) }
                .show(activity.supportFragmentManager, "VipTipsDialogFragment")
        } else {
            VipTipsDialogFragment.getInstanceByType(
                activity,
                VipTipsDialogFragment.Companion.LimitType.CHAT_CONVERSATION_LIMIT
            ) { VipTipsDefaultCallback(activity).invoke(it) }
                .show(activity.supportFragmentManager, "VipTipsDialogFragment")
        }
    }
}
