/*
 * Dialog callback whose cancel and confirm handlers both do nothing.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.common.interface_.NormalDialogCallback

class BottomInputNoopDialogCallback : NormalDialogCallback {
    override fun onCancel() = Unit

    override fun onSure() = Unit
}
