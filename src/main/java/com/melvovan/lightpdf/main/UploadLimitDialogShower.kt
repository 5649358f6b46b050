/*
 * Shows the cloud-upload limit tips dialog on the activity's fragment manager, with
 * UploadLimitTipsConfirm as its callback.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.business.premission.BaseDialogFragment
import com.melvovan.lightpdf.common.dialog.VipTipsDialogFragment

internal class UploadLimitDialogShower(
    private val activity: MainHostComposeActivity
) : Function0<Unit> {
  override fun invoke() {
    val limitType = VipTipsDialogFragment.Companion.LimitType.CLOUD_UPLOAD_LIMIT
    val onConfirm = UploadLimitTipsConfirm(activity)
    val dialog: BaseDialogFragment = VipTipsDialogFragment.getInstanceByType(
      activity,
      limitType
    ) { fragment -> onConfirm(fragment) }
    val fragmentManager = activity.supportFragmentManager
    // The tag names this dialog within the fragment manager.
    dialog.show(fragmentManager, "VipTipsDialogFragment")
  }
}
