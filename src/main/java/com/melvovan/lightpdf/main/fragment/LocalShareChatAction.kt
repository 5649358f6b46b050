package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.common.util.checkPDFPasswordAndStartChat
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo

/**
 * Builds a one-file chat list from the item's real file path and its stored password.
 */
internal class LocalShareChatAction(
    private val ctx: Context,
    private val fragment: BaseDocumentFragment,
    private val item: LocalDocumentInfo
) : () -> Unit {
    override fun invoke() {
        // Starts a chat with the local file, asking for its password first if needed
        checkPDFPasswordAndStartChat(
            ctx,
            fragment.childFragmentManager,
            listOf(ChatDocActivity.ChatDocFile.createByFile(item.realFilePath, item.password))
        )
    }
}
