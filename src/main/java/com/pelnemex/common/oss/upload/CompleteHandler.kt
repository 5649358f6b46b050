/*
 * Callbacks for an upload that finished, or failed with a code and cause.
 */
package com.pelnemex.common.oss.upload

/**
 * 上传完毕回调接口
 */
interface CompleteHandler {
    fun onComplete()
    fun onError(code: Int, cause: String?)
}
