/*
 * Sends one attribution record as a GET request whose query string carries device, app and OS
 * details plus the caller's ids. uploadAttributionData checks the static upload flag.
 * getAttributionBuilder then adds the attribution parameters on top of the shared ones from
 * getBaseBuilder, and asyncUploadTrack hands the request to OkHttpUtils to run asynchronously. The
 * response body is ignored, and only failures are logged.
 */
package com.pelnemex.tracker.behavior;

import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.function.DeviceInfoUtil;
import com.pelnemex.common.logger.Logger;
import com.pelnemex.tracker.TrackerApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.Response;

public class BehaviorHelper {

    /**
     * Gate for uploadAttributionData: while it is false, no request is built or sent.
     */
    private static boolean isOpenUpload = false;

    private static String TAG = "BehaviorHelper";
    // Log Service address launched In Hong Kong
    private static final String URL = "https://wx-user-behavior.cn-hongkong.log.aliyuncs.com/logstores/android-attribution/track?APIVersion=0.6.0";

    private static boolean isOpenUpload() {
        return isOpenUpload;
    }

    public static void uploadAttributionData(String pid, String appType, String facebookAd) {
        if (!isOpenUpload()) {
            return;
        }
        asyncUploadTrack(getAttributionBuilder(pid, appType, facebookAd));
    }

    /**
     * 构建请求
     *
     */
    private static GetBuilder getBaseBuilder() {
        String deviceId = DeviceUtil.getDeviceId(TrackerApplication.getContext());
        String version = DeviceInfoUtil.getVersionName(TrackerApplication.getContext());
        String androidVersion = Build.VERSION.RELEASE;
        // An empty release string, or the text "null" in any letter case, becomes "0.0", so
        // os_version always carries a value.
        if (TextUtils.isEmpty(androidVersion) || androidVersion.equalsIgnoreCase("null")) {
            androidVersion = "0.0";
        }
        GetBuilder builder = OkHttpUtils.get().url(URL)
                .addParams("app_version", version)   //client version
                .addParams("device_id", deviceId) // device id
                .addParams("device_brand", Build.BRAND) // device brand
                .addParams("device_model", Build.MODEL) // device model
                .addParams("os_version", androidVersion)
                .addParams("os_lang", LocalEnvUtil.getLocalLanguageCountry()); // System language;
        return builder;
    }

    private static GetBuilder getAttributionBuilder(String pid, String appType, String facebookAd) {
        GetBuilder normalBuilder = getBaseBuilder();

        // These four parameters are added after the base ones, so one request carries both sets;
        // action is fixed to "attribution".
        normalBuilder.addParams("app_id", pid)
                .addParams("app_type", appType)
                .addParams("action", "attribution")
                .addParams("conversion_data", facebookAd);
        return normalBuilder;
    }

    /**
     * 异步上传统计数据
     *
     */
    private static void asyncUploadTrack(final GetBuilder builder) {
        // execute returns at once and the call completes on the library's threads; onResponse does
        // nothing with the body, so only errors leave a trace in the log.
        builder.build().execute(new StringCallback() {

            private int responseCode;

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, TAG + " asyncUploadTrack onError: ");
            }

            @Override
            public void onResponse(String response, int id) {
            }

            @Override
            public boolean validateReponse(Response response, int id) {
                // The HTTP status is recorded before deferring to the library's default check,
                // which decides whether onResponse or onError runs.
                responseCode = response.code();
                return super.validateReponse(response, id);
            }
        });
    }
}
