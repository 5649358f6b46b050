package com.zhy.http.okhttp.model

/**
 * 请求状态：加载中、失败、成功、无数据 <br>
 * Request state posted by the API classes next to the data they load.
 */
abstract class State {

    object Loading : State()

    /**
     * @param httpResponseCode HTTP 状态码或内部错误码
     * @param status 返回数据中的 status
     * @param errorMessage 错误信息
     */
    class Error(val httpResponseCode: Int, val status: Int, val errorMessage: String?) : State()

    object Success : State()

    object NoData : State()

    companion object {
        fun loading(): State = Loading

        fun error(httpResponseCode: Int, status: Int, errorMessage: String?): State =
            Error(httpResponseCode, status, errorMessage)

        fun success(): State = Success

        fun noData(): State = NoData
    }
}
