/*
 * When the VIP tips dialog calls back, this selects tab 1 and the AI document view on the
 * activity.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

class VipTipsDefaultCallback(private val activity: MainHostComposeActivity) : (VipTipsDialogFragment) -> Unit {
    override fun invoke(dialog: VipTipsDialogFragment) {
        activity.selectedTabIndex.value = 1
        activity.selectedDocumentTabIndex.value = MainHostComposeActivity.DocumentModel.AI}
}
