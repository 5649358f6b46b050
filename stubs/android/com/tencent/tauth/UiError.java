/*
 * Error record with three public, mutable fields.
 */
package com.tencent.tauth;

/** 腾讯 QQ 互联 SDK 的替身（见 Tencent）：错误信息。 */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
