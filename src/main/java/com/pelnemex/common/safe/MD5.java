/*
 * Hashes text with MD5 over its UTF-8 bytes and turns the digest bytes into text through
 * ConvertUtil.bytesToHex.
 */
package com.pelnemex.common.safe;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    /**
     * UTF-8 字符串的 MD5，32 位小写十六进制
     */
    public static String getMD5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHexString(digest.digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // Wrapping the checked exception as an unchecked one keeps getMD5 free of a throws
            // clause.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 小写十六进制
     */
    public static String toHexString(byte[] bytes) {
        return ConvertUtil.bytesToHex(bytes);
    }
}
