/*
 * When the VIP tips dialog calls back, this sets the host to tab index 1 and its document view to
 * CLOUD. The dialog argument is ignored.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

class MainHostDocumentVipTipsListener(private val activity: MainHostComposeActivity) :
    Function1<VipTipsDialogFragment, Unit> {
    override fun invoke(dialog: VipTipsDialogFragment) {
        activity.selectedTabIndex.value = 1
        activity.selectedDocumentTabIndex.value = MainHostComposeActivity.DocumentModel.CLOUD
    }
}
