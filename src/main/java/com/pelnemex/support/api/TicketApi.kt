/*
 * Submits support tickets to the support endpoint by POST, with optional file attachments.
 * cooperation and the four-argument postTicket are shorthands: they supply the ticket type or a
 * null path list to the five-argument version. That version builds the form fields, sends the
 * request and maps any exception to false.
 */
package com.pelnemex.support.api

import androidx.annotation.WorkerThread
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportConfig
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi

class TicketApi : BaseApi() {

    /**
     * value is the numeric code sent as the type field, so REFUND goes out as "5". Reordering
     * entries leaves the codes unchanged, but editing a value changes what the server receives.
     */
    enum class TicketType(val value: Int) {
        PURCHASE_SECURITY(1),
        REGISTRATION_ACTIVATION(2),
        SOFTWARE_USAGE(3),
        TECHNOLOGY_CONSULTING(4),
        REFUND(5),
        ADVICE_CONSULTATION(6),
        BUSINESS_COOPERATION(7),
        OTHER(8),
        BATCH_AUTHORIZATION(9)
    }

    override fun getHeader() = mutableMapOf(
        "Content-Type" to "application/json; charset=UTF-8"
    )

    override fun getHostUrl() = SupportConfig.getEndpoint()

    @WorkerThread
    fun cooperation(contact: String, subject: String, content: String) =
        postTicket(
            contact,
            subject,
            content,
            TicketType.BUSINESS_COOPERATION
        )

    @WorkerThread
    fun postTicket(
        contact: String,
        subject: String,
        content: String,
        type: TicketType
    ) = postTicket(contact, subject, content, type, null)

    @WorkerThread
    fun postTicket(
        contact: String,
        subject: String,
        content: String,
        type: TicketType,
        paths: List<String>?
    ): Boolean {
        // The fields are built before the try, so an exception from the language or metadata
        // lookup reaches the caller instead of becoming false.
        val params = mutableMapOf<String, String>().also {
            it["email"] = contact
            it["subject"] = subject
            it["content"] = content
            val language = LocalEnvUtil.getLanguage().takeIf {
                it.isNotEmpty()
            } ?: "en"
            it["language"] = language
            it["pro_id"] = AppConfig.meta().proId
            it["type"] = type.value.toString()
        }
        return try {
            val url = getHostUrl() + apiPath
            val call = OkHttpUtils.post().url(url).let {
                it.changeMethod(null)
                it.headers(getHeader())
                it.params(combineParams(params))
                // Attachments are added only for a non-empty path list; null and empty lists both
                // send the fields alone.
                if (apiFileKey.isNotEmpty() && !paths.isNullOrEmpty()) {
                    it.files(apiFileKey, paths)
                }
                it.build()
            }
            val response = call.execute()
            parseResponse(response, Boolean::class.java) { res, body ->
                handleResponse(res, body)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private val apiFileKey = "files"

    private val apiPath = "/v2/tickets"
}
