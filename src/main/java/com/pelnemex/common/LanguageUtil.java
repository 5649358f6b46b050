/*
 * Maps the default locale's language to the code used in server queries.
 */
package com.pelnemex.common;

import java.util.Locale;

public class LanguageUtil {

    /**
     * 接口查询用的语言代码：简体中文 "cn"，其他中文 "tw"，日语 "jp"，其余为系统语言代码。
     */
    public static String getQueryLanguage() {
        String language = Locale.getDefault().getLanguage();
        switch (language) {
            case "zh":
                // The country decides: zh with country CN gives "cn", any other zh gives "tw".
                return LocalEnvUtil.isCN() ? "cn" : "tw";
            case "ja":
                return "jp";
            default:
                return language;
        }
    }
}
