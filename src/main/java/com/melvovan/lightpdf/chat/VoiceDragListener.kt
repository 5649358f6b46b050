/*
 * Handles each drag move of the voice button by adding it to the activity's accumulated offset.
 * The vertical total decides whether the finger is still in the speaking zone. Only a change of
 * that state starts or stops speech, and nothing happens while an error is flagged.
 */
package com.melvovan.lightpdf.chat

import android.util.Log
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.positionChange
import com.pelnemex.common.dp2px
import com.melvovan.lightpdf.chat.speak.SpeakManager
import kotlin.math.abs

/**
 * 渐进处理拖拽状态
 */
internal class VoiceDragListener(
    private val activity: ChatDocActivity,
) : (PointerInputChange) -> Unit {
    override fun invoke(it: PointerInputChange) {
        val offset = it.positionChange()
        Log.d(activity.tag, "drag offset:$offset")
        if (offset == Offset.Zero) return

        // 补充移动距离
        activity.allDragOffset = activity.allDragOffset + offset

        // 可利用移动距离做动效等
        val allOffset = Offset(
            activity.allDragOffset.x,
            activity.allDragOffset.y
        )
        Log.d(activity.tag, "drag ing x:${allOffset.x} y:${allOffset.y}")

        // 判断是否是取消
        val oldSpeakingState = activity.speakingState.value
        // Example: if 50dp converts to 100px, a total y of -120 sets speaking to false, and a
        // later total of -80 sets it back to true.
        activity.speakingState.value = abs(allOffset.y) <= 50.dp2px()

        if (oldSpeakingState != activity.speakingState.value && activity.isErrorState.value.not()) {
            if (activity.speakingState.value) {
                SpeakManager.startSpeak(activity)
            } else {
                SpeakManager.stopSpeak()
            }
        }
    }
}
