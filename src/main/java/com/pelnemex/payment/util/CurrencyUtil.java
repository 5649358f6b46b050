/*
 * Maps the query language code from LanguageUtil to an ISO 4217 currency code, using a fixed table
 * that the static initializer fills once.
 */
package com.pelnemex.payment.util;

import com.pelnemex.common.LanguageUtil;

import java.util.HashMap;
import java.util.Map;

public class CurrencyUtil {
    private static Map<String, String> currencyMap = new HashMap<>();

    static {
        currencyMap.put("cn", "CNY");
        currencyMap.put("en", "USD");
        currencyMap.put("pt", "USD");
        currencyMap.put("de", "EUR");
        currencyMap.put("es", "EUR");
        currencyMap.put("fr", "EUR");
        currencyMap.put("hk", "USD");
        currencyMap.put("tw", "TWD");
        currencyMap.put("jp", "JPY");
    }

    public static String getCurrencyByLanguage() {
        String language = LanguageUtil.getQueryLanguage();
        // Any code not in the table falls back to USD, and so does null, since no null key is ever
        // put. For example "ko" gives "USD" and "jp" gives "JPY".
        if (currencyMap.containsKey(language)) {
            return currencyMap.get(language);
        }
        return "USD";
    }
}
