/*
 * Handles a click on a document list item by passing that document to the fragment's
 * link-permission launcher.
 */
package com.melvovan.lightpdf.main.fragment

import android.view.View
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.interface_.ViewBinderCallback

class DocumentItemClickCallback(
    private val fragment: BaseDocumentFragment
) : ViewBinderCallback<DocumentInfo> {
    override fun onClick(v: View, item: DocumentInfo) {
        fragment.linkPermissionLauncher.launch(item)
    }
}
