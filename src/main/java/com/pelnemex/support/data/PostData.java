/*
 * Builds the request payloads the support module sends: a JSON runtime report, an ordered
 * parameter map for the version check, and an ordered parameter map for feedback. All three read
 * the product id from AppConfig metadata and the local language through LocalEnvUtil. Two private
 * helpers format the app and OS version strings, so the report and the feedback payload present
 * them the same way.
 */
package com.pelnemex.support.data;

import android.content.Context;
import android.os.Build;

import com.pelnemex.common.DeviceUtil;
import com.pelnemex.common.LanguageMap;
import com.pelnemex.common.LocalEnvUtil;
import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.common.function.DeviceInfoUtil;
import com.pelnemex.support.config.AppNameMap;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PostData {
    /**
     * Returns null when a JSONException is thrown while filling the object, so callers must handle
     * a null body; startTime and endTime pass through unchanged.
     */
    public static String getReportData(Context context, long startTime, long endTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("platform", "android");
            jsonObject.put("product_id", AppConfig.meta().getProId());
            jsonObject.put("device_hash", DeviceUtil.getNewDeviceId(context));
            // user_id and device_id are always sent as 0 and email as an empty string, so
            // device_hash is the only device identifier in the report.
            jsonObject.put("user_id", 0);
            jsonObject.put("device_id", 0);
            jsonObject.put("email", "");
            jsonObject.put("apptype", AppConfig.meta().getAppType());
            jsonObject.put("start_time", startTime);
            jsonObject.put("end_time", endTime);
            jsonObject.put("app_version", getAppVersion());
            jsonObject.put("os_version", getOsVersion());
            jsonObject.put("os_language", LocalEnvUtil.getLocalLanguageCountry());
            // Takes the same language-country value as os_language and converts it to the server's
            // language code.
            jsonObject.put("ui_language_code", LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry()));
            jsonObject.put("device_brand", Build.BRAND);
            jsonObject.put("device_model", Build.MODEL);
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // 检查版本
    public static Map<String, String> getUpdateData() {
        // LinkedHashMap keeps the parameters in the order they are put.
        Map<String, String> param = new LinkedHashMap<>();
        // 产品id
        param.put("product_id", AppConfig.meta().getProId());
        // apptype
        param.put("apptype", AppConfig.meta().getAppType());
        // 语言
        param.put("language", LanguageMap.androidLCToServerLC(LocalEnvUtil.getLocalLanguageCountry()));
        // 版本号
        param.put("version", AppConfig.version().getVersionName());
        // 操作系统
        param.put("platform", "android");
        return param;
    }


    public static Map<String, String> getFeedbackData(Context context, String askUser, String desc, boolean type) {
        // pro_language comes from the default Locale's language code mapped to a name, while
        // os_language below uses LocalEnvUtil's language-country value.
        String language = LanguageMap.getLangName(Locale.getDefault().getLanguage());
        Map<String, String> typeParam = new LinkedHashMap<>();
        // 产品id
        typeParam.put("pro_id", AppConfig.meta().getProId());
        typeParam.put("pro_name", AppNameMap.getAppName(AppConfig.meta().getProId()));
        typeParam.put("pro_version", getAppVersion());
        typeParam.put("pro_language", language);
        typeParam.put("os_version", getOsVersion());
        typeParam.put("os_language", LocalEnvUtil.getLocalLanguageCountry());
        typeParam.put("os_resolution", DeviceInfoUtil.getDeviceResolution(context));
        typeParam.put("contact", askUser);
        // 反馈类型
        typeParam.put("type", type ? "0" : "1");
        typeParam.put("feedback_type", String.valueOf("1"));
        // 意见描述
        typeParam.put("description", desc);
        return typeParam;
    }


    private static String getAppVersion() {
        // A leading "v" is followed by the version name and build date, joined with no separator.
        return "v" + AppConfig.version().getVersionName() + AppConfig.meta().getBuildDate();
    }

    private static String getOsVersion() {
        // For example, a release string of 13 yields "Android 13".
        return "Android" + " " + Build.VERSION.RELEASE;
    }
}
