/*
 * Forwards upload progress and completion callbacks to the main thread. Every method posts a
 * lambda to one Handler bound to the main Looper, so the callbacks run later on that thread in the
 * order they were posted, and a null handler makes the posted lambda do nothing.
 */
package com.pelnemex.common.oss.helper

import android.os.Handler
import android.os.Looper
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.upload.CompleteHandler
import com.pelnemex.common.oss.upload.ProgressHandler

object ProgressNotifyUtil {

    private val looperHandler = object : Handler(Looper.getMainLooper()) {

    }

    @JvmStatic
    fun onProgress(handler: ProgressHandler?, index: Int, currentSize: Long, totalSize: Long) {
        // Returns before the callback runs, and the arguments are fixed at call time.
        looperHandler.post { handler?.onProgress(index, currentSize, totalSize) }
    }

    @JvmStatic
    fun onSuccess(handler: ProgressHandler?, index: Int, result: ResultData?) {
        looperHandler.post { handler?.onSuccess(index, result) }
    }

    @JvmStatic
    fun onFailure(handler: ProgressHandler?, index: Int, cause: String?) {
        looperHandler.post { handler?.onFailure(index, cause) }
    }

    @JvmStatic
    fun onComplete(handler: CompleteHandler?) {
        looperHandler.post { handler?.onComplete() }
    }

    @JvmStatic
    fun onError(handler: CompleteHandler?, code: Int, cause: String?) {
        looperHandler.post { handler?.onError(code, cause) }
    }
}
