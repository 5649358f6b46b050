/*
 * Forwards initialisation, encryption, decryption and request-signature calls to the GatewayApi
 * singleton. Each call goes through reflection and AsmPrivacyHookHelper.invoke. The instance and
 * class are resolved once, when the object is loaded. If resolution fails, every method degrades
 * instead of throwing: init returns false, encrypt and decrypt return their input, and the header
 * is empty. Exceptions raised during a call are logged and produce the same fallbacks.
 */
package com.zhy.http.okhttp.safe

import android.content.Context
import android.content.res.AssetManager
import android.util.Log

import com.pelnemex.data.cipher.GatewayApi
import com.pelnemex.plugin.asm.privacy.AsmPrivacyHookHelper

import kotlin.jvm.JvmStatic

object WXGateway {

    private var aesApiInstance: Any? = null
    private var aesApiClass: Class<*>? = null

    private const val GATEWAY_API_FULL_NAME = "com.pelnemex.data.cipher.GatewayApi"

    private const val TAG = "WXGateway"

    init {
        try {
            // Referencing the object loads GatewayApi before its INSTANCE field is read
            // reflectively.
            val api: GatewayApi = GatewayApi
            // INSTANCE is the static field backing a Kotlin object, hence get(null).
            aesApiInstance = GatewayApi::class.java.getField("INSTANCE").get(null)
            aesApiClass = GatewayApi::class.java
        } catch (e: Exception) {
            //ignore
        }
    }

    /**
     * 检测是否打包native AES到module
     */
    @JvmStatic
    @Synchronized
    fun isContainNativeAes(): Boolean {
        // The resolved instance is the only availability flag that every other method checks.
        return aesApiInstance != null
    }

    /**
     * 初始化加密库，使用默认key
     */
    @JvmStatic
    fun init(context: Context): Boolean {
        if (!isContainNativeAes()) {
            Log.e(TAG, "isContainNativeAes false")
            return false
        }

        try {
            // getMethod throws if no init(Context) exists, and a non-Boolean result fails the
            // cast; both land in the catch and return false.
            return AsmPrivacyHookHelper.invoke(aesApiClass!!.getMethod("init", Context::class.java), aesApiInstance, arrayOf(context)) as Boolean
        } catch (e: Exception) {
            Log.e(TAG, "init " + e.javaClass.simpleName)
            e.printStackTrace()
        }

        return false
    }

    /**
     * 初始化加密库，使用指定的id和key
     */
    @JvmStatic
    fun init(context: Context, id: String, key: String): Boolean {
        if (!isContainNativeAes()) {
            return false
        }
        try {
            return AsmPrivacyHookHelper.invoke(aesApiClass!!.getMethod("init", Context::class.java, String::class.java, String::class.java), aesApiInstance, arrayOf(context, id, key)) as Boolean
        } catch (e: Exception) {
            Log.e(TAG, "init by key " + e.javaClass.simpleName)
            e.printStackTrace()
        }
        return false
    }

    @JvmStatic
    fun init(context: Context, assetManager: AssetManager): Boolean {
        if (!isContainNativeAes()) {
            return false
        }

        try {
            // A null aesApiClass yields null, which fails the Boolean cast and falls to the catch.
            return aesApiClass?.let {
                AsmPrivacyHookHelper.invoke(it.getMethod("init", Context::class.java,
                    AssetManager::class.java), aesApiInstance, arrayOf(context, assetManager))
            } as Boolean
        } catch (e: Exception) {
            Log.e(TAG, "init by asset " + e.javaClass.simpleName)
            e.printStackTrace()
        }

        return false
    }

    /**
     * 解密
     */
    @JvmStatic
    fun decrypt(ciphertext: String): String {
        if (!isContainNativeAes()) {
            return ciphertext
        }

        try {
            // ciphertext::class.java is String, so this looks up decrypt(String).
            return AsmPrivacyHookHelper.invoke(aesApiClass!!.getMethod("decrypt", ciphertext::class.java), aesApiInstance, arrayOf(ciphertext)) as String
        } catch (e: Exception) {
            Log.e(TAG, "decrypt " + e.javaClass.simpleName)
            e.printStackTrace()
            // Returning the input on failure means callers cannot tell a failed decrypt from an
            // unavailable library.
            return ciphertext
        }
    }

    /**
     * 加密
     */
    @JvmStatic
    fun encrypt(plaintext: String): String {
        if (!isContainNativeAes()) {
            return plaintext
        }

        try {
            return AsmPrivacyHookHelper.invoke(aesApiClass!!.getMethod("encrypt", plaintext::class.java), aesApiInstance, arrayOf(plaintext)) as String
        } catch (e: Exception) {
            Log.e(TAG, "encrypt " + e.javaClass.simpleName)
            e.printStackTrace()
            return plaintext
        }
    }

    @JvmStatic
    fun getHttpEncryptHeader(url: String, method: String, ciphertext: String): String {
        if (!isContainNativeAes()) {
            return ""
        }

        try {
            // Passes url, method and ciphertext to generateSignatureData and returns its string,
            // or "" on absence or error.
            return AsmPrivacyHookHelper.invoke(aesApiClass!!.getMethod("generateSignatureData", url::class.java, method::class.java, ciphertext::class.java), aesApiInstance, arrayOf(url, method, ciphertext)) as String
        } catch (e: Exception) {
            Log.e(TAG, "generateSignatureData " + e.javaClass.simpleName)
            e.printStackTrace()
        }

        return ""
    }
}
