/*
 * When the VIP tips dialog calls back, this switches the activity to tab 1 and its AI document
 * view.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

class VipTipsChatDocCallback(private val activity: MainHostComposeActivity) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(dialog: VipTipsDialogFragment) {
        activity.selectedTabIndex.value = 1
        activity.selectedDocumentTabIndex.value = MainHostComposeActivity.DocumentModel.AI}
}
