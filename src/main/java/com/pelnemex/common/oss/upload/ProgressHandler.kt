/*
 * Per-item upload callbacks keyed by an index: running progress as current and total size, then
 * success with a result or failure with a cause.
 */
package com.pelnemex.common.oss.upload

import com.pelnemex.common.oss.data.ResultData

/**
 * 上传过程回调接口
 */
interface ProgressHandler {
    fun onProgress(index: Int, currentSize: Long, totalSize: Long)
    fun onSuccess(index: Int, result: ResultData?)
    fun onFailure(index: Int, cause: String?)
}
