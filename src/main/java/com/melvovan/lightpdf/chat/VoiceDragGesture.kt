/*
 * Runs one press of the voice button. On first down it resets and raises the state flags held by
 * the activity and checks audio permission. It then follows the drag with VoiceDragListener until
 * the pointer lifts or the drag is cancelled. Both endings clear the down, error and start flags
 * and stop speech, and a press that ended outside the speaking zone is recorded as a user cancel.
 */
package com.melvovan.lightpdf.chat

import android.util.Log
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import com.melvovan.lightpdf.chat.speak.SpeakManager

/**
 * 长按状态实时更新UI效果
 */
internal suspend fun AwaitPointerEventScope.awaitVoiceDrag(activity: ChatDocActivity) {
    // 状态重置
    awaitFirstDown().also {
        // Speaking starts as true because the accumulated offset is zero at down.
        activity.userCancelState.value = false
        activity.isErrorState.value = false
        activity.isDownState.value = true
        activity.speakingState.value = true
        activity.startSpeakState.value = true
        Log.d(activity.tag, "drag down:${it.position}")

        // Without audio permission the gesture ends here, and the down and speaking flags are
        // cleared.
        if (!activity.checkAudioPermission()) {
            activity.isDownState.value = false
            activity.speakingState.value = false
            activity.startSpeakState.value = false
            return
        }

        // 初始化拖拽数据
        activity.allDragOffset = Offset.Zero
        // 监听拖拽过程
        val isUpLater = drag(it.id, VoiceDragListener(activity))
        if (!isUpLater) {
            // 取消
            if (!activity.speakingState.value) {
                activity.userCancelState.value = true
            }
            activity.isDownState.value = false
            activity.isErrorState.value = false
            activity.startSpeakState.value = false
            Log.d(activity.tag, "drag cancel")
            SpeakManager.stopSpeak()
            return
        }
        // 抬起
        if (!activity.speakingState.value) {
            activity.userCancelState.value = true
        }
        activity.isDownState.value = false
        activity.isErrorState.value = false
        activity.startSpeakState.value = false
        Log.d(activity.tag, "drag up")
        SpeakManager.stopSpeak()
        return
    }
}
