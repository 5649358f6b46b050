/*
 * Adds a progress text setter to the cancelable dialog contract.
 */
package com.pelnemex.mvvmframework.dialog

/**
 * 进度dialog接口
 *
 */
interface BaseProgressDialogInterface : BaseCancelDialogInterface {
    fun setProgress(progress: String)
}
