/*
 * Sends string parameters, plus any file or byte-array parts, with POST or with the method set by
 * changeMethod. The encoding is chosen only at build time, by whether any part was added. A single
 * file therefore turns every parameter into a multipart field instead of a url-encoded pair.
 */
package com.zhy.http.okhttp.builder;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * 表单请求：只有参数时发 x-www-form-urlencoded；带文件或字节数组时发 multipart/form-data。
 * The method is POST unless changeMethod names another one.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    private final Map<String, String> params = new LinkedHashMap<>();
    private final List<MultipartBody.Part> parts = new ArrayList<>();
    /**
     * Default method. changeMethod maps null back to it, so method() never receives null from
     * here.
     */
    private String method = "POST";

    public PostFormBuilder params(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public PostFormBuilder addParams(String key, String value) {
        params.put(key, value);
        return this;
    }

    /**
     * @param method 请求方式，null 为 POST
     */
    public PostFormBuilder changeMethod(String method) {
        this.method = method == null ? "POST" : method;
        return this;
    }

    /**
     * 每个路径一个文件部件，名称都是 key；类型按文件名推断。
     */
    public PostFormBuilder files(String key, List<String> filePaths) {
        // Each path becomes its own part under the same key. For example, key "img" with two paths
        // yields two parts, both named img, each with its own file name.
        for (String path : filePaths) {
            File file = new File(path);
            // The type is guessed from the file name's extension only; for example, a.png gives
            // image/png. When it is unknown, the type falls back to application/octet-stream. The
            // file is read only when the body is written, so a missing file fails at send time,
            // not here.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            MediaType mediaType = MediaType.parse(type == null ? "application/octet-stream" : type);
            parts.add(MultipartBody.Part.createFormData(key, file.getName(), RequestBody.create(file, mediaType)));
        }
        return this;
    }

    public PostFormBuilder addByteArray(String name, String filename, MediaType mediaType, byte[] bytes) {
        parts.add(MultipartBody.Part.createFormData(name, filename, RequestBody.create(bytes, mediaType)));
        return this;
    }

    @Override
    protected Request buildRequest() {
        RequestBody body;
        // Without parts, a url-encoded form is sent, and it is empty when there are no parameters
        // either.
        if (parts.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // In the multipart body the plain parameters come first, then the parts in the order
            // they were added.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                multipart.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (MultipartBody.Part part : parts) {
                multipart.addPart(part);
            }
            body = multipart.build();
        }
        return requestBuilder().method(method, body).build();
    }
}
