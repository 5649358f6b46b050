/*
 * Nothing is cached: host and urlPrefix read the system property on every call.
 */
package com.pelnemex.common.business.cache

/** 服务器地址覆盖：设置 Java 系统属性 `lightpdf.host`（如 http://127.0.0.1:8090）后，各服务地址都由它派生，未设置时用代码自带的地址。 */
object CommonTestConfig {

    /**
     * 系统属性 lightpdf.host 的值，未设置时为 ""
     */
    @JvmStatic
    val host: String
        get() = System.getProperty("lightpdf.host").orEmpty()

    /**
     * 各服务地址；未设置 lightpdf.host 时全为 ""
     */
    @JvmStatic
    fun urlPrefix(): UrlPrefix {
        val base = host
        if (base.isEmpty()) {
            return UrlPrefix("", "", "", "")
        }
        // A host value H yields H/base/passport, H/base/payment, H/base/vip and H/base/support. H
        // is used exactly as given.
        return UrlPrefix("$base/base/passport", "$base/base/payment", "$base/base/vip", "$base/base/support")
    }

    data class UrlPrefix(
        val passportUrl: String,
        val paymentUrl: String,
        val vipUrl: String,
        val supportUrl: String
    )
}
