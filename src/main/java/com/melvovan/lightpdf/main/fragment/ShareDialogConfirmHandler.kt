/*
 * On confirm, updates the document in the fragment's view model, then gives checkAndDo three
 * actions: open chat, show VIP tips, or report a network error.
 */
package com.melvovan.lightpdf.main.fragment

import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

class ShareDialogConfirmHandler(
    private val fragment: BaseDocumentFragment
) : (DocumentInfo, CommonEditorDialog) -> Unit {
    override fun invoke(doc: DocumentInfo, dialog: CommonEditorDialog) {
        fragment.viewModel.updateItem(doc)
        // Without a context, the update still stands but none of the three actions runs.
        val context = fragment.context ?: return
        fragment.chatHistoryViewModel.checkAndDo(
            OpenChatDocAction(context, doc, dialog),
            ShowVipTipsAction(context, fragment, dialog),
            NetworkErrorAction(context, fragment, dialog)
        )
    }
}
