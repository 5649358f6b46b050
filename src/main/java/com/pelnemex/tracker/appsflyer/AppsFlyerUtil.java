/*
 * Static wrappers that log named AppsFlyer events, each building an event-value map keyed with af_
 * names and sending it through safeLogEvent. This means an SDK exception is logged rather than
 * reaching the caller. AppsFlyerHelper uses the first-install event and the two retention names
 * defined at the end.
 */
package com.pelnemex.tracker.appsflyer;

import android.content.Context;

import androidx.annotation.Nullable;

import com.pelnemex.common.logger.Logger;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerUtil {

    private static final String TAG = "AppsFlyerUtil";

    /**
     * Catches any Exception from the SDK call and logs its message, so the event is dropped
     * without the caller knowing.
     */
    private static void safeLogEvent(Context context, String eventName, @Nullable Map<String, Object> eventValue) {
        try {
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValue);
        } catch (Exception e) {
            Logger.e(TAG, "safeLogEvent error: " + e.getMessage());
        }
    }

    /**
     * 首装事件
     */
    public static void trackFirstInstallEvent(Context context) {
        Map<String, Object> eventValue = new HashMap<>();
        safeLogEvent(context, "af_first_install", eventValue);
    }
    /**
     * 购买页面浏览事件
     */
    public static void trackPurchasePageEvent(Context context,@Nullable String productId, @Nullable String currency) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency", currency);
        safeLogEvent(context, "af_add_to_cart", eventValue);
    }

    /**
     * 购买页面点击成功事件
     */
    public static void trackCheckoutEvent(Context context, String productId, String currency, float price) {
        Map<String, Object> eventValue = new HashMap<>();
        eventValue.put("af_content_id", productId);
        eventValue.put("af_currency", currency);
        eventValue.put("af_price", price);
        safeLogEvent(context, "af_initiated_checkout", eventValue);
    }


    /**
     * 注册
     */
    public static void trackRegisterEvent(Context context) {
        Map<String, Object> eventValue = new HashMap<>();
        safeLogEvent(context, "af_complete_registration", eventValue);
    }

    /**
     * 自定义事件
     */
    public static void trackCustomEvent(Context context, String eventName) {
        // Sends no value map at all, unlike trackFirstInstallEvent, which sends an empty one.
        safeLogEvent(context, eventName, null);
    }
    public static void trackCustomEvent(Context context, String eventName, Map<String, Object> eventValue) {
        safeLogEvent(context, eventName, eventValue);
    }

    public static void trackPurchaseEvent(Context context) {
        Map<String, Object> eventValue = new HashMap<>();
        safeLogEvent(context, "af_purchase", eventValue);
    }

    //自定义事件 次日留存
    public static final String NEXT_DAY_RETENTION = "af_d1_retention";
    //自定义事件 次周留存
    public static final String NEXT_WEEK_RETENTION = "af_w1_retention";
}
