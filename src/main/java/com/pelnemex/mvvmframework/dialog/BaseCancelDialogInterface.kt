package com.pelnemex.mvvmframework.dialog

/**
 * 可取消dialog接口
 *
 */
interface BaseCancelDialogInterface {
    /**
     * Implementations must keep the shown state consistent with isShowingDialog.
     */
    fun showDialog()
    fun dismissDialog()
    fun isShowingDialog(): Boolean
    fun setDialogCancelable(cancel: Boolean)
    fun setDialogCanceledOnTouchOutside(cancel: Boolean)
    /**
     * Listener that implementations call when the dialog is cancelled; null until setListener.
     */
    fun getListener(): CancelListener?
    fun setListener(listener: CancelListener)
    interface CancelListener {
        fun onCancel()
    }
}
