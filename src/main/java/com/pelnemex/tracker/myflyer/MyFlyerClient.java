/*
 * Posts device details and in-app events to the attribution gateway and turns each reply into a
 * listener callback. postAttribution runs on a pool named after TAG, and the postEvent overloads
 * run on the long pool. On the worker, both do a blocking OkHttp post, parse the body with Gson
 * into AttributionResponse and pass it to responseCallback. Event posts need MyFlyerHelper to
 * already hold an attribution record with a valid id, which becomes the last path segment of the
 * URL.
 */
package com.pelnemex.tracker.myflyer;

import android.text.TextUtils;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.bean.AttributionResponse;
import com.google.gson.Gson;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import java.util.Map;

import org.json.JSONObject;

/**
 * Client for the endpoints under the gateway's FLYER_BASE_PATH. Bodies are posted as raw strings and answered
 * with AttributionResponse JSON. When a listener is given, every path ends in
 * onConversionDataSuccess or onConversionDataFail.
 */
public class MyFlyerClient {

    private static final String TAG = "MyFlyerClient";

    // 归因服务在网关下的路径，网关地址取 AppConfig.getCommonHost()
    private static final String FLYER_BASE_PATH = "/base/flyer";

    // 服务端返回状态 402 时的失败原因
    public static final String ATTRIBUTION_DOES_NOT_EXIST = "attribution_does_not_exist";

    /**
     * 激活客户端
     */
    public static void postActivateEvent(final ConversionListener callback) {
        // Activation goes through the same event path as the other actions, so it also needs an
        // in-memory record with a valid id.
        postEvent(ActionEvent.activate, null, callback);
    }

    /**
     * 注册
     */
    private static void postAttributionAsync(final String phoneInfo, final ConversionListener callback) {
        // The blocking post is moved off the caller's thread; postAttributionSync reports through
        // the listener rather than a return value.
        ThreadManager.getSinglePool(TAG).

                execute(new

                                Runnable() {
                                    @Override
                                    public void run() {
                                        postAttributionSync(phoneInfo, callback);
                                    }
                                });
    }

    /**
     * 注册
     */
    private static void postAttributionSync(String phoneInfo, ConversionListener callback) {
        String url = getUrl("/attributions/client");
        PostStringBuilder builder = OkHttpUtils.postString().url(url);
        builder.content(phoneInfo);
        String responseJson = null;

        try {
            // execute blocks until the reply arrives. A network error, a null body or malformed
            // JSON all land in the catch block with a null reason, and an empty body makes Gson
            // return null, which responseCallback also reports as a failure.
            responseJson = builder.build().execute().body().string();
            AttributionResponse response = new Gson().fromJson(responseJson, AttributionResponse.class);
            Logger.d(TAG, "postAttribution response: " + responseJson);

            responseCallback(response, callback);
        } catch (Exception e) {
            // responseJson is still null in this log when the failure happened before the body was
            // read.
            Logger.e(e, TAG + " postAttribution fail: " + responseJson);
            if (callback != null) {
                callback.onConversionDataFail(null);
            }
        }
    }

    /**
     * Builds {"action": name, "data": {...}}, and leaves out data when the map is null or empty;
     * for example, purchase with an empty map yields {"action":"purchase"}. Returns null only if
     * JSONObject rejects a value, such as a NaN or infinite number.
     */
    private static String getParamJson(ActionEvent actionEvent, Map<String, Object> dataMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", actionEvent.name());

            if (dataMap != null && dataMap.size() > 0) {
                JSONObject data = new JSONObject();
                for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
                    data.put(entry.getKey(), entry.getValue());
                }

                jsonObject.put("data", data);
            }

            return jsonObject.toString();
        } catch (Exception e) {
            Logger.d(TAG, "getParamJson fail:" + e.getMessage());
        }

        return null;
    }

    /**
     * path is appended as is, so it must start with "/". For example, "/attributions/client"
     * becomes AppConfig.getCommonHost() + FLYER_BASE_PATH + "/attributions/client".
     */
    public static String getUrl(String path) {
        return AppConfig.getCommonHost() + FLYER_BASE_PATH + path;
    }

    /**
     * 提交活跃、登录、注册、购物车、结账、订单 事件数据
     */
    public static void postEvent(MyFlyerClient.ActionEvent actionEvent) {
        postEventAsync(actionEvent, null, null);
    }

    /**
     * 提交活跃、登录、注册、购物车、结账、订单 事件数据
     */
    public static void postEvent(MyFlyerClient.ActionEvent actionEvent, Map<String, Object> dataMap) {
        postEventAsync(actionEvent, dataMap, null);
    }

    /**
     * 提交活跃、登录、注册、购物车、结账、订单 事件数据
     */
    public static void postEvent(MyFlyerClient.ActionEvent actionEvent, Map<String, Object> dataMap, final ConversionListener callback) {
        postEventAsync(actionEvent, dataMap, callback);
    }

    /**
     * 回调跟踪结果
     */
    private static void responseCallback(AttributionResponse response, ConversionListener callback) {
        // Without a listener the parsed response is dropped, which is always the case for the one-
        // and two-argument postEvent overloads.
        if (callback == null) {
            return;
        }
        if (response == null){
            callback.onConversionDataFail(null);
            return;
        }
        // Status 402 is the only status value treated as failure here; every other status goes to
        // onConversionDataSuccess with whatever response.data holds.
        if (response.status == 402) {
            callback.onConversionDataFail(ATTRIBUTION_DOES_NOT_EXIST);
        } else {
            callback.onConversionDataSuccess(response.data);
        }
    }

    /**
     * 活跃、登录、注册、购物车、结账、订单
     */
    private static void postEventAsync(ActionEvent actionEvent, Map<String, Object> dataMap, final ConversionListener callback) {
        // Event posts use the long pool rather than the pool used for device-info posts.
        ThreadManager.getLongPool().

                execute(new

                                Runnable() {
                                    @Override
                                    public void run() {
                                        postEventSync(actionEvent, dataMap, callback);
                                    }
                                });
    }

    /**
     * 活跃、登录、注册、购物车、结账、订单
     */
    private static void postEventSync(ActionEvent actionEvent, Map<String, Object> dataMap, ConversionListener listener) {
        // The record id comes from MyFlyerHelper's in-memory record, which startTracking loads.
        // Before that, or when the id is not valid, nothing is sent and the listener gets a null
        // reason.
        AttributionResponse.DataBean dataBean = MyFlyerHelper.getInstance().

                getAttributionData();

        if (dataBean == null || !dataBean.

                isIdValid()) {
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
            return;
        }

        String recordId = dataBean.id;

        String actionJson = getParamJson(actionEvent, dataMap);
        if (TextUtils.isEmpty(actionJson)) {
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
            return;
        }

        Logger.d(TAG, "postEvent action: " + actionJson);

        // For example, record id abc posts to the common host +
        // "/base/flyer/attributions/client/abc".
        String url = getUrl("/attributions/client/" + recordId);
        PostStringBuilder builder = OkHttpUtils.postString().url(url);
        builder.content(actionJson);
        String responseJson = null;

        try {
            responseJson = builder.build().execute().body().string();
            AttributionResponse response = new Gson().fromJson(responseJson, AttributionResponse.class);
            Logger.d(TAG, "postEvent response: " + responseJson);
            responseCallback(response, listener);
        } catch (Exception e) {
            Logger.e(e, TAG + " postEvent fail: " + responseJson);
            if (listener != null) {
                listener.onConversionDataFail(null);
            }
        }
    }

    /**
     * 提交设备信息
     */
    public static void postAttribution(String phoneInfo, final ConversionListener listener) {
        postAttributionAsync(phoneInfo, listener);
    }

    /**
     * Constant names are sent verbatim as the action value, so renaming one changes what the
     * server receives.
     */
    public enum ActionEvent {

        activate,

        register,

        login,

        cart,

        checkout,

        purchase
    }

    /**
     * onConversionDataFail receives ATTRIBUTION_DOES_NOT_EXIST for status 402 and null for every
     * other failure.
     */
    public interface ConversionListener {

        void onConversionDataSuccess(AttributionResponse.DataBean dataBean);

        void onConversionDataFail(String error);
    }
}
