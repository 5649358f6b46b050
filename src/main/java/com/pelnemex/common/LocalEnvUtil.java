/*
 * Reads language, country and time zone from the JVM defaults on each call, so a changed locale
 * shows on the next call. isCN and isTW compare the lowercased country code.
 */
package com.pelnemex.common;

import java.util.Locale;
import java.util.TimeZone;

/**
 * 系统语言、地区与时区，均按调用时的默认 Locale 读取。
 */
public class LocalEnvUtil {

    /**
     * 语言代码，如 "en"、"zh"
     */
    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * 小写的地区代码，如 "us"、"cn"；未设置地区时为 ""
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry().toLowerCase(Locale.ROOT);
    }

    /**
     * 语言_地区，如 "zh_CN"、"en_US"
     */
    public static String getLocalLanguageCountry() {
        Locale locale = Locale.getDefault();
        // With no country set this gives a trailing underscore, e.g. "en_".
        return locale.getLanguage() + "_" + locale.getCountry();
    }

    /**
     * 时区 ID，如 "Asia/Shanghai"
     */
    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static boolean isCN() {
        return "cn".equals(getCountry());
    }

    public static boolean isTW() {
        return "tw".equals(getCountry());
    }
}
