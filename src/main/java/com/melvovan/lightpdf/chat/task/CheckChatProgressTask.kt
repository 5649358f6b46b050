/*
 * Polls the server until a chat or embedding task reports state 1, with the endpoint chosen once
 * by the constructor flag. executeTask fetches the state, then loops: it fails on timeout or a
 * negative state, refetches, raises a simulated progress value and sleeps one second. The reported
 * progress does not come from the server; only success sends 100, and an interrupt ends the loop
 * as an exception with code 0.
 */
package com.melvovan.lightpdf.chat.task

import android.util.Log
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.ChatEmbeddingTaskException
import com.zhy.http.okhttp.api.WXNetworkException
import org.json.JSONException
import java.io.IOException

//轮询chat任务或embedding任务的进度
class CheckChatProgressTask(private val isEmbedding: Boolean) : BaseTask<String, ChatTaskProgressBean>() {

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    private fun getTaskInfo(taskId: String): ChatTaskProgressBean {
        return if (isEmbedding)
            ChatApi().checkEmbeddingTaskProgress(taskId)
        else
        ChatApi().checkChatTaskProgress(taskId)
    }

    @Throws(
        ChatEmbeddingTaskException::class,
        WXNetworkException::class,
        IOException::class,
        InterruptedException::class,
        JSONException::class
    )
    override fun executeTask(taskId: String): ChatTaskProgressBean {
        Log.d(taskName, "conversationId:$taskId")
        var taskInfo = getTaskInfo(taskId)
        val startCheckTime = System.currentTimeMillis()
        var progress = 0f;
        // The timeout and negative-state checks test the state fetched on the previous pass, so a
        // failure returned by a refetch is only caught after the next one-second sleep.
        while ((taskInfo.state) != 1 && !interrupt) {
            if (System.currentTimeMillis() - startCheckTime >= getMaxWaitingTime()) {
                throw ChatEmbeddingTaskException(taskName + " check time out!", -1)
            }

            //遇到错误的接口也终止任务
            if (taskInfo.state < 0) {
                throw ChatEmbeddingTaskException(
                    taskName + " api state error! state:" + taskInfo.state,
                    taskInfo.state
                )
            }


            //检测任务进度
            taskInfo = getTaskInfo(taskId)
            //模拟进度回调，最高到99.9
            progress = progress + 1f
            // Example: after 99 polls progress reaches 99 and becomes 99.9; each later pass adds 1
            // to reach 100.9, which is reset to 99.9.
            if (progress >= 99f) {
                progress = 99.9f
            }
            if (callback != null) {
                callback!!.notifyProgress(progress);
            }

            Thread.sleep(1000)//每秒轮询一次
        }
        if (interrupt) {
            throw ChatEmbeddingTaskException(taskName + " interrupt task!", 0)
        }

        Log.d(taskName, "over!")
        if (callback != null) {
            callback!!.notifyProgress(100f);
        }
        return taskInfo
    }

    override val taskName: String
        get() = "CheckChatProgressTask"

    override fun progressWidget(): Float {
        return 4f
    }


    private fun getMaxWaitingTime(): Long {
        // 300000 ms, which at about one poll per second allows roughly 300 polls.
        return 5 * 60 * 1000.toLong() // 最多轮询5分钟
    }
}
