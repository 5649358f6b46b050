/*
 * The chat-doc ordinal launches the chat launcher with true; every other ordinal shows the
 * input-link dialog on the UI thread.
 */
package com.melvovan.lightpdf.main

class ToolTypeDispatchAction(val funcType: Int, val activity: MainHostComposeActivity) : () -> Unit {
    override fun invoke() {
        if (funcType == MainHostComposeActivity.ToolType.CHAT_DOC.ordinal) {
            activity.chatDocLauncher.launch(true)
        } else {
            activity.runOnUiThread {
                activity.showInputLinkDialog(activity)
            }
        }
    }
}
