/*
 * Wraps the token an upload needs into one serializable request object; the token comes in through
 * the constructor and can be replaced through the setter.
 */
package com.pelnemex.ossupload.api;

import com.pelnemex.ossupload.bean.WXUploadToken;

import java.io.Serializable;

public class WXUploadRequest implements Serializable {

    private WXUploadToken WXUploadToken;


    public WXUploadRequest(com.pelnemex.ossupload.bean.WXUploadToken WXUploadToken) {
        this.WXUploadToken = WXUploadToken;
    }

    public com.pelnemex.ossupload.bean.WXUploadToken getWXUploadToken() {
        return WXUploadToken;
    }

    public void setWXUploadToken(com.pelnemex.ossupload.bean.WXUploadToken WXUploadToken) {
        this.WXUploadToken = WXUploadToken;
    }


}
