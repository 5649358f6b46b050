/*
 * Wraps CipherLib behind one object for payload encryption, request signing and setup. Each method
 * forwards to CipherLib. The signature overloads first reduce the URL to its path plus query, and
 * the shorter overload supplies the current time in Unix seconds as the timestamp. The three init
 * overloads forward to different CipherLib setup calls and return its success flag.
 */
package com.pelnemex.data.cipher

import android.content.Context
import android.content.res.AssetManager
import java.net.MalformedURLException
import java.net.URL
import java.util.Date

object GatewayApi {
    /**
     * @desc: 加密接口
     * @param plaintext:明文
     * @return 密文
     */
    fun encrypt(plaintext: String): String {
        return CipherLib.encrypt(plaintext)
    }

    /**
     * @desc: 解密接口
     * @param ciphertext:密文
     * @return 明文
     */
    fun decrypt(ciphertext: String): String {
        return CipherLib.decrypt(ciphertext)
    }

    /**
     * @desc: 以当前时间生成签名
     * @param url:url链接
     * @param method:请求方法名
     * @param ciphertext:密文
     * @return 签名串
     */
    fun generateSignatureData(url: String, method: String, ciphertext: String): String {
        // Date().time is in milliseconds; integer division by 1000 gives whole seconds, e.g. 5999
        // becomes "5".
        return generateSignatureData(
            url, method,
            ciphertext, (Date().time / 1000).toString()
        )
    }

    /**
     * @desc: 生成签名
     * @param url:url链接
     * @param method:请求方法名
     * @param ciphertext:密文
     * @param timestamp:请求时间戳(单位:秒)
     * @return 签名串，url无效时为空串
     */
    fun generateSignatureData(
        url: String,
        method: String,
        ciphertext: String,
        timestamp: String
    ): String {
        try {
            // Trimming keeps stray whitespace from making the URL malformed; scheme, host and port
            // are then dropped, so they never affect the signature.
            val urlInfo = URL(url.trim())
            // For a URL with path /a/b and query x=1 this gives "/a/b?x=1"; without a query no '?'
            // is appended.
            val paramsPath = if (urlInfo.query == null) {
                urlInfo.path
            } else {
                urlInfo.path + "?" + urlInfo.query
            }
            return CipherLib.signature(paramsPath, method, ciphertext, timestamp)
        } catch (e: MalformedURLException) {
            // A malformed URL yields an empty string instead of an exception, so callers must
            // treat "" as failure.
            return ""
        }
    }

    /**
     * 通过setting的id和key获取签名的key
     */
    fun init(context: Context, id: String, key: String): Boolean {
        return CipherLib.initKeyBySetting(context, id, key)
    }

    /**
     * 通过assets获取签名的key
     */
    fun init(context: Context, assetManager: AssetManager): Boolean {
        return CipherLib.initKeyFromAssets(context, assetManager)
    }

    /**
     * 默认初始化
     */
    fun init(context: Context): Boolean {
        return CipherLib.init(context)
    }

    /**
     * 初始 flag1Value
     */
    fun initFlag1(flag1Value: Int, signature: String) {
        CipherLib.initFlag1(flag1Value, signature)
    }

    /**
     * 签名校验
     */
    fun checkSignature(context: Context): Boolean {
        return CipherLib.checkSignature(context)
    }
}
