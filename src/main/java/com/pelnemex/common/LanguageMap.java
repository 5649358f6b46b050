package com.pelnemex.common;

import java.util.Locale;

/**
 * Android 语言代码与服务端语言代码、语言名称之间的对应。
 */
public class LanguageMap {

    /**
     * "zh_CN" 转为 "zh"，其他中文转为 "tw"，其余取语言部分，如 "en_US" 转为 "en"。
     */
    public static String androidLCToServerLC(String languageCountry) {
        String[] parts = languageCountry.split("_");
        if ("zh".equals(parts[0])) {
            return parts.length > 1 && "CN".equalsIgnoreCase(parts[1]) ? "zh" : "tw";
        }
        return parts[0];
    }

    /**
     * 语言代码的英文名称，如 "de" 为 "German"
     */
    public static String getLangName(String language) {
        return new Locale(language).getDisplayLanguage(Locale.ENGLISH);
    }
}
