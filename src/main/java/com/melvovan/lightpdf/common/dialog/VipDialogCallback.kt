/*
 * Callback for VipTipsDialogFragment's confirm and cancel actions, each passing the dialog itself.
 */
package com.melvovan.lightpdf.common.dialog

interface VipDialogCallback {
    fun onSure(dialogFragment: VipTipsDialogFragment)

    fun onCancel(dialogFragment: VipTipsDialogFragment)
}
