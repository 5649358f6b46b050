/*
 * Answers connectivity questions from ConnectivityManager's active network and looks up the public
 * IP through the support service. The IP lookup runs on ThreadManager's shared short pool and
 * reports through a Consumer on that pool thread.
 */
package com.pelnemex.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.pelnemex.common.Thread.ThreadManager;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.support.config.SupportConfig;

import org.json.JSONObject;

import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络状态与公网 IP
 */
public class NetWorkUtil {
    private static final String TAG = "NetWorkUtil";

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when the device has no default network; the callers treat that as offline.
        return manager.getActiveNetworkInfo();
    }

    /**
     * 当前是否有可用网络
     */
    public static boolean isConnectNet(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 同 isConnectNet
     */
    public static boolean isNetConnect(Context context) {
        return isConnectNet(context);
    }

    /**
     * 网络类型："wifi"、"mobile"、"other"，无网络时 "none"
     */
    public static String getNetWorkState(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only Wi-Fi and mobile are named; every other connected type maps to "other".
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            default:
                return "other";
        }
    }

    /**
     * 在后台线程向 support 服务的 /ip 查询公网 IP，在该线程回调；查询失败时回调 null。
     */
    public static void getPublicIpAddress(Context context, Consumer<String> callback) {
        ThreadManager.getShortPool().execute(() -> {
            String ip = null;
            Request request = new Request.Builder().url(SupportConfig.getEndpoint() + "/ip").build();
            try (Response response = new OkHttpClient().newCall(request).execute()) {
                if (response.isSuccessful()) {
                    // optString with a null fallback gives null when the body has no ip field. A
                    // missing body throws inside the try and is caught below.
                    ip = new JSONObject(response.body().string()).optString("ip", null);
                }
            } catch (Exception e) {
                Logger.e(TAG, "getPublicIpAddress error: " + e.getMessage());
            }
            // The callback sits outside the try, so it runs once per call, with null after any
            // failure or non-2xx status.
            callback.accept(ip);
        });
    }
}
