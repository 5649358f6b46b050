/*
 * setAccessToken here drops its expires argument and keeps only the token string.
 */
package com.tencent.connect.auth;

/** 腾讯 QQ 互联 SDK 的替身（见 com.tencent.tauth.Tencent）：授权信息。 */
public class QQToken {
    private final String appId;
    private String accessToken;
    private String openId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expires) {
        this.accessToken = accessToken;
    }
}
