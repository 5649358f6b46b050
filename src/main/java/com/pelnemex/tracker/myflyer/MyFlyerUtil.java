/*
 * Supplies the OAID and User-Agent used in the device-info body, plus a check for Google services.
 * The OAID from the first fetch that returns info is kept in a static field. Later getOaid calls
 * share it, as does getCacheOAID, which MyFlyerHelper uses to skip its session report.
 */
package com.pelnemex.tracker.myflyer;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.oaid.OaidClient;
import com.pelnemex.tracker.util.AppUtil;

import java.util.concurrent.TimeUnit;

public class MyFlyerUtil {

    private static final String TAG = "MyFlyerUtil";

    /**
     * Set by getOaid after a fetch returns info; two calls that both find it empty each create
     * their own OaidClient.
     */
    private static String OAID;

    public static String getCacheOAID() {
        return OAID;
    }

    /**
     * 获取OAID（同步方法）
     */
    public static String getOaid(Context context) {
        return getOaid(context, 5, TimeUnit.SECONDS);
    }

    private static String getUAFromSystem() {
        String userAgent = "";
        try {
            // Returns whatever http.agent holds, which may be null; if reading it throws, the
            // empty default is kept.
            userAgent = System.getProperty("http.agent");
        } catch (Exception e) {
            Logger.e(TAG, "getUAFromSystem fail：" + e.getMessage());
        }

        return userAgent;
    }

    /**
     * 获取User-Agent
     * WebSettings.getDefaultUserAgent与WebView的UA一致
     *
     * @param context 上下文对象
     * @return User-Agent字符串
     */
    public static String getUserAgent(Context context) {
        String userAgent = "";
        try {
            // 1. 尝试使用WebSettings获取
            userAgent = WebSettings.getDefaultUserAgent(context);
            if (TextUtils.isEmpty(userAgent)) {
                // 2. 尝试使用System.getProperty获取
                userAgent = getUAFromSystem();
            }

            return userAgent;
        } catch (Exception e) {
            // ignore
        }

        try {
            // 2. 尝试使用System.getProperty获取
            userAgent = getUAFromSystem();
        } catch (Exception e) {
            Logger.e(TAG, "getUserAgent fail：" + e.getMessage());
        }
        return userAgent;
    }

    public boolean isCnPhone(Context context) {
        return !isOverseaPhone(context);
    }

    /**
     * True only when both Google services and Google Play are installed; isCnPhone is its exact
     * negation.
     */
    public boolean isOverseaPhone(Context context) {
        return AppUtil.isGoogleServicesInstalled(context) && AppUtil.isGooglePlayInstalled(context);
    }

    /**
     * 获取OAID（同步方法，带超时）
     *
     * @param timeout 超时时间
     * @param unit    时间单位
     */
    public static String getOaid(Context context, long timeout, TimeUnit unit) {
        // 先尝试从缓存中获取oaid

        String oaid = OAID;
        // A cached non-empty OAID is returned without contacting OaidClient, so the timeout
        // applies only while nothing is cached.
        if (!TextUtils.isEmpty(oaid)) {
            return oaid;
        }

        try {
            OaidClient oaidClient = new OaidClient(context, timeout, unit);
            OaidClient.Info oaidInfo = oaidClient.fetch();
            if (oaidInfo != null) {
                // The id is cached and returned even if empty or null, and an empty value lets the
                // next call fetch again.
                oaid = oaidInfo.getId();
                OAID = oaid;
                Logger.d(TAG, "OaidClient.Info oaid: " + oaid);
            }
        } catch (Exception e) {
            Logger.e(TAG, "getOaid fail：" + e.getMessage());
        }
        return oaid;
    }
}
