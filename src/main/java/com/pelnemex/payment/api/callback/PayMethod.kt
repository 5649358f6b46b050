/*
 * Payment channels, each holding a lowercase string id in method.
 */
package com.pelnemex.payment.api.callback

enum class PayMethod(val method: String) {
    ALIPAY("alipay"),
    WECHAT("wechat"),
    GOOGLEPAY("googlepay"),
    PAYPAL("paypal");
}
