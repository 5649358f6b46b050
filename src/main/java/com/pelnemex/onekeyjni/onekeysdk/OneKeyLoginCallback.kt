package com.pelnemex.onekeyjni.onekeysdk

/**
 * 一键登录 SDK 的结果回调：成功时带 SDK 返回的原始结果，失败时带错误码和说明。
 */
interface OneKeyLoginCallback {
    fun onSuccess(result: String)
    fun onFailure(code: Int, message: String?)
}
