package com.zhy.http.okhttp.api

import okhttp3.Response

/**
 * 网络请求异常 <br>
 *
 * @param errorCode 内部错误码（如 -65280 数据为空，-65281 status 非 200，-65282 被拦截）
 * @param status 返回数据中的 status
 * @param errorMsg 错误信息
 * @param response 原始响应，可取 HTTP 状态码
 */
class WXNetworkException(
    val errorCode: Int,
    val status: Int,
    val errorMsg: String?,
    val response: Response? = null
) : Exception(errorMsg)
