package com.melvovan.lightpdf.cutout

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * 抠图画布的基类：承载 LayerView 图层，提供协程作用域、初始裁剪区域与画布尺寸、触感反馈。
 * Base of the cut-out canvas that hosts LayerViews: a coroutine scope tied to the window, the
 * initial clip rect and canvas size, and haptic feedback.
 */
abstract class AbstractCutoutView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    private val scope = MainScope()

    fun coroutineScope(): CoroutineScope = scope

    /** 初始裁剪区域，未设置时为 null / The initial clip rect, null when none is set. */
    abstract fun getInitClipRect(): RectF?

    /** 初始画布尺寸，未设置时为 null / The initial canvas size, null when none is set. */
    abstract fun getInitCutSize(): CutSize?

    fun vibrator() {
        performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scope.cancel()
    }
}
