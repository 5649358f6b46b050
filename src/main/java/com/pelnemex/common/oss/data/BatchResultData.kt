/*
 * Outcome of a batch upload: an optional error plus per-file results.
 */
package com.pelnemex.common.oss.data

/**
 * 本地oss 批量上传返回成功数据集合
 */
class BatchResultData {
    var error: ErrorData? = null
    var resultData:List<ResultData> = ArrayList()
}
