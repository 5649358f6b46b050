package com.pelnemex.wxbehavior.config;

/**
 * 访问密钥对（AccessKey ID / Secret）。
 * Access key pair used to sign log uploads.
 */
public class AKSKConfig {

    private final String accessKeyId;
    private final String accessKeySecret;

    public AKSKConfig(String accessKeyId, String accessKeySecret) {
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }
}
