/*
 * Runs a list of tasks one after another on a worker thread, passing each task's result to the
 * next task as its input, and reports to one TaskNotifyInterface. Tasks are appended first, and
 * then execute walks the list. Each task's progressWidget sets its share of the overall 0 to 100
 * progress. A null result or an exception ends the run with notifyFailed. stopTask, called from
 * another thread, sets a volatile flag and interrupts the running task, so the run ends with
 * notifyCancel instead.
 */
package com.melvovan.lightpdf.common.task

import androidx.annotation.WorkerThread
import android.util.Log

class TaskComponent {
    private val list = ArrayList<BaseTask<*, *>>()
    @Volatile
    private var currentTask: BaseTask<*, *>? = null
    @Volatile
    private var interrupt: Boolean = false

    fun appendTask(task: BaseTask<*, *>): TaskComponent {
        list.add(task)
        return this
    }

    fun appendTaskComponent(component: TaskComponent): TaskComponent {
        // Copies the other component's tasks as they stand now, so tasks appended to it later are
        // not picked up here.
        list.addAll(component.list)
        return this
    }

    @WorkerThread
    fun execute(firstInput: Any, callback: TaskNotifyInterface) {
        Log.d("TaskComponent", "start task!")
        // This is the total weight that progress is scaled against. With weights 0.3, 0.5 and 0.2
        // it is 1.0.
        val allWidget = list.sumOf { it.progressWidget().toDouble() }.toFloat()
        var currentWidget = 0f
        var param: Any = firstInput
        list.forEach { task ->
            if (interrupt) { // 任务已经暂停了，不做下一步的操作
                callback.notifyCancel()
                return
            }
            currentTask = task
            // Only progress is forwarded from the task. Its success or failure is judged from
            // execute's return value or exception below.
            val progressCallback = object : TaskNotifyInterface {
                override fun notifyProgress(progress: Float) {
                    Log.d(
                        "TaskComponent",
                        "taskname:${task.taskName} currentWidget:${currentWidget} allWidget:${allWidget} progress:${progress} " +
                                "task.progressWidget():${task.progressWidget()}" + "now progress:${task.progressWidget() * progress / allWidget} " +
                                "result:${currentWidget * 100f / allWidget + task.progressWidget() / allWidget * progress}"
                    )
                    // currentWidget is the weight of the tasks already finished. If every weight
                    // is 0, both values are 0, and this branch reports 100 rather than dividing by
                    // zero.
                    if (currentWidget == allWidget) {
                        callback.notifyProgress(100f)
                    } else {
                        // With weights 0.3, 0.5 and 0.2, and the second task reporting 40, this
                        // gives 0.3*100/1.0 + 40/1.0*0.5 = 50.
                        callback.notifyProgress(currentWidget * 100f / allWidget + progress / allWidget * task.progressWidget())
                    }
                }

                override fun notifyOneTaskSuc(taskName: String, data: Any) {
                }

                override fun notifySuccess(data: Any) {
                }

                override fun notifyFailed(message: String) {
                }

                override fun notifyCancel() {
                }
            }
            try {
                val result = task.setCallback(progressCallback).execute(param)
                // A null result counts as a failure, and the remaining tasks are skipped.
                if (result == null) {
                    callback.notifyFailed(
                        "execute task:${task.taskName} error return data is null"
                    )
                    return
                }
                param = result
                callback.notifyOneTaskSuc(task.taskName, param)
            } catch (e: Exception) {
                // A task that stopTask interrupted may end by throwing, so its exception is
                // reported as a cancel, not a failure.
                if (interrupt) { // 任务已经暂停了，不做下一步的操作
                    callback.notifyCancel()
                    return
                }
                callback.notifyFailed("execute task:${task.taskName} error!errorMsg:${e.message}")
                return
            }
            // Only a finished task adds its weight, so the next task's progress starts from here.
            currentWidget += task.progressWidget()
        }
        callback.notifyProgress(100f)
        callback.notifySuccess(param)
    }

    fun stopTask() {
        interrupt = true
        currentTask?.interruptTask()
    }
}
