/*
 * Base for typed tasks: execute casts untyped input and runs executeTask. It also holds an
 * optional progress callback and a stop flag that subclasses poll.
 */
package com.melvovan.lightpdf.common.task

abstract class BaseTask<T, R> {
    protected var callback: TaskNotifyInterface? = null
    open val taskName: String
        get() = javaClass.name
    /**
     * Volatile, so a flag set by interruptTask on another thread is seen by a polling loop.
     */
    @Volatile
    protected var interrupt = false


    fun execute(data: Any): R {
        val typedData = data as? T ?: throw TaskException("输入的任务数据类型对应不上")
        return executeTask(typedData)
    }

    open fun progressWidget(): Float {
        return 1f
    }

    abstract fun executeTask(data: T): R

    fun setCallback(callback: TaskNotifyInterface): BaseTask<T, R> {
        this.callback = callback
        return this
    }

    fun interruptTask() {
        interrupt = true
    }
}
