/*
 * Mutable error record holding a code and cause text, optionally with the exception behind it.
 */
package com.pelnemex.common.oss.data

/**
 * 本地oss 错误数据
 */
class ErrorData{
    var code: Int = 0
    var cause: String? = null
    /**
     * Marked transient so Java serialization and Gson's default settings skip the exception.
     */
    @Transient
    var exception:Exception? = null

    constructor()
    constructor(code: Int, cause: String?) {
        setMsg(code,cause)
    }
    constructor(code: Int, cause: String?,exception:Exception?) {
        setMsg(code,cause,exception)
    }

    fun setMsg(code: Int, cause: String?) {
        this.code = code
        this.cause = cause
    }

    fun setMsg(code: Int, cause: String?,exception: Exception?) {
        this.code = code
        // Appends the exception message after a space, so cause "timeout" with a null exception
        // becomes "timeout null".
        this.cause = "$cause ${exception?.message}"
        this.exception = exception
    }
    override fun toString(): String {
        return "ErrorData(errorCode=$code, errorCause=$cause, exception=$exception)"
    }


}
