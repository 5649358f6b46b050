/*
 * Updates the document through the fragment's view model. Then, on the main thread, it closes the
 * editor dialog and opens the fragment's convert dialog for that document, using the held view's
 * context.
 */
package com.melvovan.lightpdf.main.fragment

import android.view.View
import com.pelnemex.common.HandlerUtil
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

internal class ShareUpdateAction(
    private val fragment: BaseDocumentFragment,
    private val v: View
) : (DocumentInfo, CommonEditorDialog) -> Unit {
    override fun invoke(doc: DocumentInfo, dialog: CommonEditorDialog) {
        // This update runs on the calling thread, before the posted dismiss and convert dialog
        // steps.
        fragment.viewModel.updateItem(doc)
        HandlerUtil.getMainHandler().post {
            dialog.dismiss()
            fragment.showConvertDialog(v.context, doc)
        }
    }
}
