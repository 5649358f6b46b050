/*
 * Confirm/cancel callback for deleting one local document: confirming passes the item to the
 * fragment view model's deleteLocalFile, and cancelling does nothing.
 */
package com.melvovan.lightpdf.main.fragment

import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.db.bean.LocalDocumentInfo

internal class LocalDeleteCallback(
    private val fragment: BaseDocumentFragment,
    private val item: LocalDocumentInfo,
) :
    NormalDialogCallback {
    override fun onSure() {
        fragment.viewModel.deleteLocalFile(item)
    }

    override fun onCancel() {}
}
