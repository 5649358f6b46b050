/*
 * On the main thread, closes the given editor dialog, then starts PDF compression of the document
 * through ConvertDataManager, then posts 0 on the "toTransfer" event channel.
 */
package com.melvovan.lightpdf.main.fragment

import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.convert.ConvertDataManager
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

internal object ShareCompressAction : (DocumentInfo, CommonEditorDialog) -> Unit {
    override fun invoke(document: DocumentInfo, dialog: CommonEditorDialog) {
        HandlerUtil.getMainHandler().post {
            dialog.dismiss()
            ConvertDataManager.compressPDF(document)
            LiveEventBus.get().with("toTransfer").postValue(0)
        }
    }
}
