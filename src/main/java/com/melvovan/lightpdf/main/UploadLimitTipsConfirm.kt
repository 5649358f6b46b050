/*
 * Moves the activity to tab index 1 and the CLOUD document tab; the dialog fragment passed in is
 * not used.
 */
package com.melvovan.lightpdf.main

import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

internal class UploadLimitTipsConfirm(
    private val activity: MainHostComposeActivity
) : (VipTipsDialogFragment) -> Unit {
  override fun invoke(it: VipTipsDialogFragment) {
    activity.selectedTabIndex.value = 1
    activity.selectedDocumentTabIndex.value = MainHostComposeActivity.DocumentModel.CLOUD
  }
}
