/*
 * Static helpers for checking URL schemes and encoding query strings.
 */
package com.pelnemex.common.network;

import android.webkit.URLUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtil {

    /**
     * http 或 https 地址
     */
    public static boolean isNetworkUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    /**
     * UTF-8 URL 编码
     */
    public static String urlEncode(String value) {
        try {
            // Uses form encoding: a space becomes + and & becomes %26. UTF-8 is always supported,
            // so the catch is not reached in practice.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
