/*
 * Confirm/cancel callback for deleting one DocumentInfo: confirming passes the item to the
 * fragment view model's deleteFile, and cancelling does nothing.
 */
package com.melvovan.lightpdf.main.fragment

import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback

internal class ShareDeleteCallback(
    private val fragment: BaseDocumentFragment,
    private val item: DocumentInfo
) : NormalDialogCallback {
    override fun onSure() {
        fragment.viewModel.deleteFile(item)
    }

    override fun onCancel() {}
}
