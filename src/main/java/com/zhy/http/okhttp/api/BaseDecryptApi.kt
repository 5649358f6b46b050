package com.zhy.http.okhttp.api

import com.zhy.http.okhttp.safe.WXGateway
import okhttp3.Response

/**
 * 加密网关请求的基类：请求体经 [WXGateway.encrypt] 加密并附带签名头，返回数据经 [WXGateway.decrypt] 解密 <br>
 * The signature computed in [handleRequest] is added by the next [getHeader] call on the same
 * thread, which is how the callers build a request: handleRequest first, then headers.
 * Without an initialised gateway the body goes out as plain text and no signature header is sent.
 */
abstract class BaseDecryptApi : BaseApi() {

    companion object {
        /**
         * 签名请求头，值见 [com.pelnemex.data.cipher.CipherLib.signature]
         */
        private const val SIGNATURE_HEADER = "wx-signature"
    }

    private val signature = ThreadLocal<String>()

    override fun handleRequest(url: String, method: String, content: String?): String? {
        if (content == null) {
            return null
        }
        val ciphertext = WXGateway.encrypt(content)
        signature.set(WXGateway.getHttpEncryptHeader(url, method, ciphertext))
        return ciphertext
    }

    override fun handleResponse(response: Response?, body: String?): String? {
        return body?.let { WXGateway.decrypt(it) }
    }

    override fun getHeader(): MutableMap<String, String> {
        val header = super.getHeader()
        val sign = signature.get()
        signature.remove()
        if (!sign.isNullOrEmpty()) {
            header[SIGNATURE_HEADER] = sign
        }
        return header
    }
}
