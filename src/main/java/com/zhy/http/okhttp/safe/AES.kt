/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding. Ciphertext travels as
 * Base64 text. The encrypt and decrypt wrappers return empty input unchanged and log any failure,
 * returning an empty string. doFinal is the raw byte path that both share.
 */
package com.zhy.http.okhttp.safe

import android.text.TextUtils
import android.util.Base64
import android.util.Log

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AES {

    /**
     * A new Cipher is built and initialised on every call, so no cipher state is shared between
     * callers.
     */
    @Synchronized
    private fun getCipher(mode: Int, key: String): Cipher {
        // the key bytes serve as both the AES key and the IV
        val keyBytes = key.toByteArray()
        val secretKeySpec = SecretKeySpec(keyBytes, "AES")
        // AES needs a 16-byte IV, so init accepts only keys whose UTF-8 encoding is 16 bytes;
        // other lengths throw here.
        val ivParameterSpec = IvParameterSpec(keyBytes)
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(mode, secretKeySpec, ivParameterSpec)
        return cipher
    }

    fun decrypt(encryptedText: String, key: String): String {
        return if (TextUtils.isEmpty(encryptedText)) {
            encryptedText
        } else try {
            String(doFinal(Cipher.DECRYPT_MODE, Base64.decode(encryptedText, Base64.DEFAULT), key))
        } catch (e: Exception) {
            Log.e("AES", "decrypt exception: " + e.message + ", encryptedText: " + encryptedText)
            ""
        }

    }

    /**
     * Unlike encrypt and decrypt, exceptions from key setup or bad padding propagate to the
     * caller.
     */
    fun doFinal(mode: Int, bytes: ByteArray?, key: String): ByteArray {
        return getCipher(mode, key).doFinal(bytes)
    }

    fun encrypt(cleartext: String, key: String): String {
        return if (TextUtils.isEmpty(cleartext)) {
            cleartext
        } else try {
            // Base64.DEFAULT wraps lines and ends with a newline, so all newlines are stripped to
            // give one line.
            String(Base64.encode(doFinal(Cipher.ENCRYPT_MODE, cleartext.toByteArray(), key),
                Base64.DEFAULT)).replace("\n", "")
        } catch (e: Exception) {
            Log.e("AES", "encrypt exception: " + e.message)
            ""
        }

    }

}
