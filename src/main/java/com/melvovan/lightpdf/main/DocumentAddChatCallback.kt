/*
 * Both dialog choices post a ToolType ordinal, not the enum itself, to activity.vm.chatDocEvent:
 * CHAT_DOC for the first choice and CHAT_LINK for the second. Each choice returns true.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.main.dialogfragment.DocumentAddFunctionDialogFragment

class DocumentAddChatCallback(private val activity: MainHostComposeActivity) :
    DocumentAddFunctionDialogFragment.DocumentAddFunctionDialogCallback {
    override fun firstClick(): Boolean {
        activity.vm.chatDocEvent.postValue(MainHostComposeActivity.ToolType.CHAT_DOC.ordinal)
        return true
    }

    override fun secondClick(): Boolean {
        activity.vm.chatDocEvent.postValue(MainHostComposeActivity.ToolType.CHAT_LINK.ordinal)
        return true
    }
}
