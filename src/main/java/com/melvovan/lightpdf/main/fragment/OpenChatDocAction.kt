/*
 * On the main thread, opens the chat screen for one document and then dismisses the editor dialog
 * that led there.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

class OpenChatDocAction(
    private val context: Context,
    private val doc: DocumentInfo,
    private val dialog: CommonEditorDialog,
) : () -> Unit {
    override fun invoke() {
        HandlerUtil.getMainHandler().post {
            // The screen title and the single ChatDocFile both use the file name without its
            // suffix, together with the document's resource id and password.
            ChatDocActivity.start(
                context,
                getFileNameWithoutSuffix(doc.filename),
                listOf(
                    ChatDocActivity.ChatDocFile(
                        resourceId = doc.resource_id,
                        password = doc.password,
                        fileName = getFileNameWithoutSuffix(doc.filename)
                    )
                )
            )
            // Runs after start, inside the same posted block.
            dialog.dismiss()
        }
    }
}
