/*
 * Receives crop task callbacks and mirrors them into the shared state and progress refs, reporting
 * both through updateProgress. Failure sets state 3 and success sets state 2. Both set
 * cancelAnimator and cancel the two animators on the UI thread. A String success result opens the
 * preview with the stored type, posts a ChangeDataList event, and finishes the activity.
 */
package com.melvovan.lightpdf.scanner.activity

import com.pelnemex.common.event.LiveEventBus
import com.melvovan.lightpdf.common.task.TaskNotifyInterface
import com.melvovan.lightpdf.cutout.IdPhotoPreviewActivity
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI

import kotlin.jvm.internal.Ref

class CameraResultCropNotifier(private val state: Ref.IntRef, private val activity: CameraResultActivity, private val progress: Ref.FloatRef, private val type: ComposeCameraUI.CertPicType): TaskNotifyInterface {
    override fun notifyFailed(message: String) {
        state.element = 3
        activity.updateProgress(progress.element, state.element)
        activity.runOnUiThread {
            // The flag is set before cancelling so the end listener does not restart the loop.
            activity.cancelAnimator = true
            activity.animator.cancel()
            activity.loadingAnimator.cancel()
        }
    }

    /**
     * The ref keeps the latest value, so later state changes report it too.
     */
    override fun notifyProgress(progress: Float) {
        this.progress.element = progress
        activity.updateProgress(this.progress.element, state.element)
    }

    override fun notifyOneTaskSuc(taskName: String, data: Any) {

    }

    override fun notifySuccess(data: Any) {
        state.element = 2
        activity.updateProgress(progress.element, state.element)
        activity.runOnUiThread {
            activity.cancelAnimator = true
            activity.animator.cancel()
            activity.loadingAnimator.cancel()
        }
        // Non-String data leaves the activity open, with its animators already stopped.
        if (data is String) {
            IdPhotoPreviewActivity.start(activity, data.toString(), type)
            LiveEventBus.get()
                .with("ChangeDataList")
                .postValue(null)
            activity.finish()
        }
    }

    override fun notifyCancel() {

    }
}
