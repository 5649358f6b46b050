package com.dratalor.commondata.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 登录用户信息（v2）：用户字段与 api_token 同在一层。
 * Logged-in user as the passport returns it: the user's fields at the top level plus its api_token.
 */
public class BaseUserInfo extends BaseUser {
    @SerializedName("api_token")
    private String api_token;

    public String getApi_token() {
        return api_token;
    }

    public void setApi_token(String api_token) {
        this.api_token = api_token;
    }
}
