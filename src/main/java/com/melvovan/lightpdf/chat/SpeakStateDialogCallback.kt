/*
 * Sets the activity's speakState to false whether the dialog is confirmed or cancelled, so both
 * buttons end the same way.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.common.interface_.NormalDialogCallback

class SpeakStateDialogCallback(private val activity: ChatDocActivity): NormalDialogCallback {
    override fun onSure() {
        activity.speakState.value = false
    }

    override fun onCancel() {
        activity.speakState.value = false
    }
}
