/*
 * Static checks of user input against precompiled regular expressions: email, 4 to 6 digit codes,
 * digit-only text, characters other than letters, digits, underscore and hyphen, and membership in
 * a string array.
 */
package com.pelnemex.common;

import android.text.TextUtils;

import java.util.regex.Pattern;

public class StringUtil {
    /**
     * At least two letters are required after the last dot of the domain.
     */
    private static final Pattern EMAIL = Pattern.compile("^[\\w.%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern CAPTCHA = Pattern.compile("^\\d{4,6}$");
    private static final Pattern NUMERIC = Pattern.compile("^\\d+$");
    private static final Pattern SPECIAL_CHAR = Pattern.compile("[^A-Za-z0-9_-]");

    public static boolean isEmail(String text) {
        return !TextUtils.isEmpty(text) && EMAIL.matcher(text).matches();
    }

    /**
     * 验证码为 4 到 6 位数字
     */
    public static boolean isValidCaptcha(String text) {
        return !TextUtils.isEmpty(text) && CAPTCHA.matcher(text).matches();
    }

    /**
     * 全部为数字
     */
    public static boolean isNumeric(String text) {
        return !TextUtils.isEmpty(text) && NUMERIC.matcher(text).matches();
    }

    /**
     * 含有字母、数字、下划线、连字符以外的字符
     */
    public static boolean isContainSpecialChar(String text) {
        // There is no emptiness check here. An empty string gives false, and a single space or dot
        // gives true.
        return SPECIAL_CHAR.matcher(text).find();
    }

    /**
     * text 是否等于 values 中的某一项
     */
    public static boolean hasEquals(String text, String[] values) {
        for (String value : values) {
            if (value.equals(text)) {
                return true;
            }
        }
        return false;
    }
}
