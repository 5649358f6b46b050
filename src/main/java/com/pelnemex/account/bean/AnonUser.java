package com.pelnemex.account.bean;

import java.io.Serializable;

/**
 * 匿名登录结果：设备 id 与匿名 api_token。Field names are the JSON keys.
 */
public class AnonUser implements Serializable {

    private String api_token;
    private String device_id;

    public String getApi_token() {
        return api_token;
    }

    public String getDevice_id() {
        return device_id;
    }
}
