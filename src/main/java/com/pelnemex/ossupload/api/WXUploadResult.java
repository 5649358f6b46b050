/*
 * Holds the outcome of an object upload. The constructor keeps the server callback body from the
 * OSS SDK's PutObjectResult, and one of the two parse methods must be called afterwards to fill
 * status and the file fields from that JSON. Until then every field except serverCallback is null
 * or 0.
 */
package com.pelnemex.ossupload.api;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WXUploadResult implements Serializable {

    public WXUploadResult(PutObjectResult result) {
        // A null result leaves serverCallback null, so both parse methods return at once.
        if (result != null) {
            this.serverCallback = result.getServerCallbackReturnBody();
        }

    }

    private String serverCallback;
    private String status;
    private String resourceId;
    private String fileName;
    private String fileUrl;
    private String fileType;
    private int fileDuration;//视频时长

    public int getFileDuration() {
        return fileDuration;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getServerCallback() {
        return serverCallback;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Reads status, and only for "1" copies resource_id, filename, url, type and duration from
     * data.resource; missing keys become "" or 0 through optString and optInt. JSON errors are
     * printed and not rethrown.
     */
    public void parseReturnBody() {
        if (TextUtils.isEmpty(serverCallback)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(serverCallback);
            status = jsonObject.optString("status");
            if ("1".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    JSONObject resource = data.optJSONObject("resource");
                    // The resource may arrive as a nested object or as a string holding JSON,
                    // which is parsed again here; for example "resource":"{\"url\":\"u\"}" sets
                    // fileUrl to u. With no resource key, optString returns "", parsing throws,
                    // and the catch leaves the file fields unchanged while status is already set.
                    if (resource == null) {
                        resource = new JSONObject(data.optString("resource"));
                    }
                    resourceId = resource.optString("resource_id");
                    fileName = resource.optString("filename");
                    fileUrl = resource.optString("url");
                    fileType = resource.optString("type");
                    fileDuration = resource.optInt("duration");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * For the PDF response shape, url and id sit directly under data; no other file field is
     * filled.
     */
    public void parseReturnBodyPDF() {
        if (TextUtils.isEmpty(serverCallback)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(serverCallback);
            status = jsonObject.optString("status");
            if ("1".equals(status)) {
                JSONObject data = jsonObject.optJSONObject("data");
                if (data != null) {
                    fileUrl = data.optString("url");
                    resourceId = data.optString("id");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    public void setServerCallback(String serverCallback) {
        this.serverCallback = serverCallback;
    }

}
