/*
 * Pointer handler for the voice button that runs one awaitVoiceDrag press inside a pointer event
 * scope.
 */
package com.melvovan.lightpdf.chat

import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * 语音输入按钮的手势处理
 *
 * [activity] 状态管理和持有类
 */
internal suspend fun PointerInputScope.voiceInputPointer(activity: ChatDocActivity) {
    awaitPointerEventScope {
        awaitVoiceDrag(activity)
    }
}
