/*
 * Payment lifecycle callbacks; each names a possibly null PayMethod, and success or failure may
 * carry a payload.
 */
package com.pelnemex.payment.api.callback

interface PayListener {
    fun onStart(method: PayMethod?)
    fun onCancel(method: PayMethod?)
    fun onSuccess(method: PayMethod?, payload: String?)
    fun onStartFail(method: PayMethod?)
    fun onFail(method: PayMethod?, errorMsg: String?, payload: String?)
}
