/*
 * When the dialog is confirmed, posts a null ChangeDataList event on LiveEventBus and sets
 * canChangeModel to true via postValue; cancelling does nothing.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback

class ChangeDataListCallback(private val activity: CameraActivity) :
    NormalDialogCallback {
    override fun onSure() {
        LiveEventBus.get().with("ChangeDataList").postValue(null)
        activity.viewModel.canChangeModel.postValue(true)
    }

    override fun onCancel() {
    }
}
