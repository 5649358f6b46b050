/*
 * Starts the chat screen for one document at once on the calling thread, with no main-thread post
 * and no dialog to dismiss.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix

class OpenChatDocDirectAction(
    private val context: Context,
    private val item: DocumentInfo,
) : () -> Unit {
    override fun invoke() {
        // The title and the file entry share the suffix-stripped name, and the list holds only
        // this document.
        ChatDocActivity.start(
            context,
            getFileNameWithoutSuffix(item.filename),
            listOf(
                ChatDocActivity.ChatDocFile(
                    resourceId = item.resource_id,
                    password = item.password,
                    fileName = getFileNameWithoutSuffix(item.filename)
                )
            )
        )
    }
}
