package com.pelnemex.payment.util;

import com.android.billingclient.api.BillingResult;
import com.pelnemex.payment.bean.AliPayResult;
import com.google.gson.JsonObject;

/**
 * 支付失败信息统一成 JSON：{"error":…, "code":…, "message":…}（与上传失败的格式一致）。
 * Payment errors as one JSON form, the same keys the upload failure report uses.
 */
public class ErrorInfoUtil {

    /**
     * code 为服务端状态码或 SDK 的状态串 / code is a server status or an SDK status string.
     */
    public static String getErrorJson(String error, Object code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("code", String.valueOf(code));
        json.addProperty("message", message);
        return json.toString();
    }

    public static String getErrorJson(String error, BillingResult billingResult) {
        return getErrorJson(error, billingResult.getResponseCode(), billingResult.getDebugMessage());
    }

    public static String getErrorJson(String error, AliPayResult payResult) {
        JsonObject json = new JsonObject();
        json.addProperty("error", error);
        json.addProperty("code", payResult.getResultStatus());
        json.addProperty("message", payResult.getMemo());
        return json.toString();
    }
}
