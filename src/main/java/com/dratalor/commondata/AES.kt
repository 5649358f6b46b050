/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, carrying the ciphertext
 * as Base64 text. encrypt and decrypt both go through doFinal, which builds a fresh Cipher from
 * the key on every call. Both of them catch any failure and return an empty string.
 */
package com.dratalor.commondata

import android.text.TextUtils
import android.util.Base64
import android.util.Log

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AES {
    @Synchronized
    private fun getCipher(cipherMode: Int, key: String): Cipher {
        // Key bytes of unsuitable length make init throw, which encrypt and decrypt turn into an
        // empty result.
        val enCodeFormat = key.toByteArray()
        val rawKey = SecretKeySpec(enCodeFormat, "AES")
        val iv = IvParameterSpec(enCodeFormat)
        lateinit var cipher: Cipher
        cipher = Cipher.getInstance("AES/CBC/PKCS7Padding").apply {
            init(cipherMode, rawKey, iv)
        }
        return cipher
    }


    fun decrypt(encryptedText: String, key: String): String {
        if (TextUtils.isEmpty(encryptedText)) {
            // Empty input is passed back unchanged rather than decrypted.
            return encryptedText
        }
        return try {
            // Base64-decodes the text, decrypts it, then reads the resulting bytes as UTF-8.
            String(doFinal(Cipher.DECRYPT_MODE, Base64.decode(encryptedText, Base64.DEFAULT), key))
        } catch (e: Exception) {
            Log.e("", "AES decrypt encryptedText: $encryptedText")
            ""
        }
    }


    /**
     * Unlike encrypt and decrypt, this lets cipher errors propagate to the caller.
     */
    @Throws(Exception::class)
    fun doFinal(cipherMode: Int, bytes: ByteArray?, key: String): ByteArray {
        return getCipher(cipherMode, key).doFinal(bytes)
    }


    fun encrypt(cleartext: String, key: String): String {
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext
        }
        try {
            // Base64.DEFAULT 模式会自动换行，需要去掉其中的换行符
            val encrypted = Base64.encode(doFinal(Cipher.ENCRYPT_MODE, cleartext.toByteArray(), key), Base64.DEFAULT)
            return String(encrypted).replace("\n", "")
        } catch (e: Exception) {
            Log.e("", "AES encrypt failed")
            return ""
        }
    }
}
