/*
 * Converts between byte arrays and lowercase hex strings, two characters per byte.
 */
package com.pelnemex.common.safe

object ConvertUtil {
    @JvmStatic
    fun bytesToHex(bytes: ByteArray): String {
        val strBuilder = StringBuilder()
        var k: Int
        for (b in bytes) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving "ff" rather than
            // a sign-extended value; values below 16 get a leading zero.
            k = b.toInt() and 0xFF
            if (Integer.toHexString(k).length < 2) strBuilder.append("0").append(Integer.toHexString(k)) else strBuilder.append(Integer.toHexString(k))
        }
        return strBuilder.toString()
    }

    @JvmStatic
    fun hexToBytes(hex: String): ByteArray {
        // An odd-length string drops its last character, and a pair that is not hex throws
        // NumberFormatException.
        val len = hex.length / 2
        val bytes = ByteArray(len)
        for (i in 0 until len) {
            bytes[i] = hex.substring(i * 2, i * 2 + 2).toInt(16).toByte()
        }
        return bytes
    }
}
