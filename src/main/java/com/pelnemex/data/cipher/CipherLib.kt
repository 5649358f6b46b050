package com.pelnemex.data.cipher

import android.content.Context
import android.content.pm.PackageManager
import android.content.res.AssetManager
import android.util.Base64
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Properties
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 网关加密与签名 <br>
 * Request encryption and signing for the gateway, with the id and secret the app is configured
 * with ([initKeyBySetting], or the asset `gateway.properties` holding `id=` and `key=` lines).
 *
 * Scheme (a server implements the same):
 * - Keys: `encKey = HMAC-SHA256(key = UTF-8(secret), msg = "encrypt")` (32 bytes, AES-256);
 *   `signKey = HMAC-SHA256(key = UTF-8(secret), msg = "sign")`.
 * - [encrypt]: AES-256-GCM, a random 12-byte IV per message, 128-bit tag, no AAD; the result is
 *   standard Base64 (with padding, no line breaks) of `IV || ciphertext || tag`, over the UTF-8
 *   plaintext. [decrypt] is the reverse and yields UTF-8 text.
 * - [signature]: `hex(HMAC-SHA256(signKey, UTF-8(METHOD + "\n" + pathAndQuery + "\n" + timestamp
 *   + "\n" + body)))`, lowercase hex, METHOD upper-cased, pathAndQuery the URL path plus "?" and
 *   the raw query if any, timestamp in Unix seconds, body the Base64 text sent. The header value
 *   is `id=<id>,timestamp=<timestamp>,signature=<hex>`.
 *
 * Before a key is set, encrypt, decrypt and signature throw [IllegalStateException].
 */
object CipherLib {

    private const val ASSET_FILE = "gateway.properties"
    private const val IV_LENGTH = 12
    private const val TAG_BITS = 128

    @Volatile
    private var keyId: String? = null
    @Volatile
    private var encKey: ByteArray? = null
    @Volatile
    private var signKey: ByteArray? = null

    private var flag1Value = 0
    private var appSignature = ""

    fun encrypt(plaintext: String): String {
        val iv = ByteArray(IV_LENGTH).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(requireKey(encKey), "AES"), GCMParameterSpec(TAG_BITS, iv))
        return Base64.encodeToString(iv + cipher.doFinal(plaintext.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    fun decrypt(ciphertext: String): String {
        val data = Base64.decode(ciphertext, Base64.DEFAULT)
        val cipher = Cipher.getInstance("AES/GCM/NoPadding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(requireKey(encKey), "AES"), GCMParameterSpec(TAG_BITS, data, 0, IV_LENGTH))
        return String(cipher.doFinal(data, IV_LENGTH, data.size - IV_LENGTH), Charsets.UTF_8)
    }

    fun signature(paramsPath: String, method: String, ciphertext: String, timestamp: String): String {
        val data = method.uppercase() + "\n" + paramsPath + "\n" + timestamp + "\n" + ciphertext
        val sign = hmac(requireKey(signKey), data).joinToString("") { "%02x".format(it) }
        return "id=$keyId,timestamp=$timestamp,signature=$sign"
    }

    /**
     * 以配置的 id 与密钥初始化
     */
    fun initKeyBySetting(context: Context, id: String, key: String): Boolean {
        val secret = key.toByteArray(Charsets.UTF_8)
        encKey = hmac(secret, "encrypt")
        signKey = hmac(secret, "sign")
        keyId = id
        return true
    }

    /**
     * 从 assets 的 gateway.properties（id=、key=）初始化；文件缺失或不全时返回 false
     */
    fun initKeyFromAssets(context: Context, assetManager: AssetManager): Boolean {
        val properties = Properties()
        try {
            assetManager.open(ASSET_FILE).use { properties.load(it) }
        } catch (e: java.io.IOException) {
            return false
        }
        val id = properties.getProperty("id") ?: return false
        val key = properties.getProperty("key") ?: return false
        return initKeyBySetting(context, id, key)
    }

    fun init(context: Context): Boolean {
        return initKeyFromAssets(context, context.assets)
    }

    /**
     * flag1Value 非 0 时启用应用签名校验，signature 为签名证书 SHA-256 的十六进制
     */
    fun initFlag1(flag1Value: Int, signature: String) {
        this.flag1Value = flag1Value
        this.appSignature = signature
    }

    /**
     * 未启用时为 true；启用后比较安装包签名证书的 SHA-256（忽略大小写与冒号）
     */
    @Suppress("DEPRECATION")
    fun checkSignature(context: Context): Boolean {
        if (flag1Value == 0) {
            return true
        }
        val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val cert = info.signatures?.firstOrNull() ?: return false
        val digest = MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }.equals(appSignature.replace(":", ""), true)
    }

    private fun requireKey(key: ByteArray?): ByteArray {
        return key ?: throw IllegalStateException("CipherLib key not initialised")
    }

    private fun hmac(key: ByteArray, data: String): ByteArray {
        val mac = Mac.getInstance("HmacSHA256")
        mac.init(SecretKeySpec(key, "HmacSHA256"))
        return mac.doFinal(data.toByteArray(Charsets.UTF_8))
    }
}
