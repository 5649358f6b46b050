/*
 * Encrypts and decrypts strings with AES in CBC mode, framing the ciphertext as Base64 text and
 * taking the key as a string. Every call builds a fresh Cipher through getCipher, which uses the
 * same key bytes as both the AES key and the IV. The string methods log any error and return an
 * empty string, while doFinal lets exceptions reach the caller.
 */
package com.pelnemex.common.safe

import android.text.TextUtils
import android.util.Base64
import com.pelnemex.common.logger.Logger
import java.security.Key
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AES {

    @Synchronized
    @Throws(Exception::class)
    private fun getCipher(mode: Int, key: String): Cipher {
        // The same bytes become the IV below, so init throws unless the key encodes to exactly 16
        // bytes; Kotlin's toByteArray uses UTF-8.
        val jceKey: Key = SecretKeySpec(key.toByteArray(), "AES")
        val iv = IvParameterSpec(key.toByteArray())
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(mode, jceKey, iv)
        return cipher
    }

    /**
     * @param encryptedText encrypted
     * @return cleartext
     */
    fun decrypt(encryptedText: String, key: String): String {
        if (TextUtils.isEmpty(encryptedText)) {
            return encryptedText
        }
        try {
            // Input must be Base64 text like that from encrypt; bad Base64, a wrong key or bad
            // padding all land in the catch.
            val text = Base64.decode(encryptedText, Base64.DEFAULT)
            val cipher = getCipher(Cipher.DECRYPT_MODE, key)
            val decrypted = cipher.doFinal(text)
            return String(decrypted)
        } catch (e: Exception) {
            Logger.e(e, "AES decrypt encryptedText: $encryptedText")
        }
        // Reached only after an exception, so an empty result for non-empty input means failure.
        return ""
    }

    /**
     * @param cleartext cleartext
     * @return encrypted
     */
    fun encrypt(cleartext: String, key: String): String {
        if (TextUtils.isEmpty(cleartext)) {
            return cleartext
        }
        try {
            val b = Base64.encode(doFinal(Cipher.ENCRYPT_MODE, cleartext.toByteArray(), key), Base64.DEFAULT)
            // DEFAULT encoding breaks lines every 76 characters and ends with a newline; removing
            // them yields a single-line token.
            return String(b).replace("\n", "")
        } catch (e: Exception) {
            Logger.e(e, "AES encrypt failed")
        }
        return ""
    }

    /**
     * mode is a Cipher mode constant; unlike encrypt and decrypt, failures propagate as
     * exceptions.
     */
    @Throws(Exception::class)
    fun doFinal(mode: Int, bytes: ByteArray?, key: String): ByteArray {
        val cipher = getCipher(mode, key)
        return cipher.doFinal(bytes)
    }
}
