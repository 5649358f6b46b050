package com.pelnemex.payment.bean

/**
 * 支付宝 SDK PayTask.payV2 返回的结果（resultStatus、result、memo）。
 * The map returned by Alipay's PayTask.payV2.
 */
class AliPayResult(rawResult: Map<String, String>?) {
    val resultStatus: String? = rawResult?.get("resultStatus")
    val result: String? = rawResult?.get("result")
    val memo: String? = rawResult?.get("memo")
}
