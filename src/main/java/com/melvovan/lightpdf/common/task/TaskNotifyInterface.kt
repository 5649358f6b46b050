package com.melvovan.lightpdf.common.task

/**
 * 整套任务队列的回调
 */
interface TaskNotifyInterface {
    fun notifyProgress(progress: Float)  // 进度  0f --> 100f
    /**
     * Called after each task in order, with that task's output.
     */
    fun notifyOneTaskSuc(taskName: String, data: Any)  // 单个任务执行完成
    fun notifySuccess(data: Any)  // 成功
    fun notifyFailed(message: String)  // 失败
    fun notifyCancel() //任务被中止
}
