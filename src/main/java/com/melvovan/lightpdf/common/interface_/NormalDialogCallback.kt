/*
 * Callback pair for a dialog's cancel and confirm choices.
 */
package com.melvovan.lightpdf.common.interface_

interface NormalDialogCallback {
    fun onCancel()
    fun onSure()
}
