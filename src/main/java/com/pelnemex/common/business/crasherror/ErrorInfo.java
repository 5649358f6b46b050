/*
 * Mutable holder for the phone, message, time and save path of one crash, turned into a JSON
 * string by errorToJson.
 */
package com.pelnemex.common.business.crasherror;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次崩溃的报告内容
 */
public class ErrorInfo {
    private String errorPhone;
    private String errorInfo;
    private String errorTime;
    private String errorSavePath;

    public void setErrorPhone(String errorPhone) {
        this.errorPhone = errorPhone;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public void setErrorTime(String errorTime) {
        this.errorTime = errorTime;
    }

    public void setErrorSavePath(String errorSavePath) {
        this.errorSavePath = errorSavePath;
    }

    public static String errorToJson(ErrorInfo info) {
        try {
            // Android's JSONObject.put removes the key when the value is null, so unset fields are
            // absent from the output rather than written as null.
            return new JSONObject()
                    .put("error_phone", info.errorPhone)
                    .put("error_info", info.errorInfo)
                    .put("error_time", info.errorTime)
                    .put("error_save_path", info.errorSavePath)
                    .toString();
        } catch (JSONException e) {
            // The names are constants and the values are strings, so no JSONException is expected.
            // It is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
