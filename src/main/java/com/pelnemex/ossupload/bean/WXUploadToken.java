/*
 * Models upload credentials parsed from JSON: an OssBean with storage access fields, folders and a
 * nested PathBean, plus a CallbackBean with callback settings. Each class has its own
 * objectFromData that parses a string with Gson, which maps JSON keys to field names exactly, so
 * "access_id" fills access_id. All nested classes are static and Serializable, so a whole token
 * serializes as one object graph. Getters and setters only pass references; nothing here validates
 * values or checks expires_in.
 */
package com.pelnemex.ossupload.bean;

import com.google.gson.Gson;

import java.io.Serializable;

public class WXUploadToken implements Serializable {

    /**
     * Null when the JSON has no "oss" key, since Gson leaves absent fields at their defaults.
     */
    private OssBean oss;
    private CallbackBean callback;


    /**
     * Gson does not run this constructor: lacking a no-arg constructor, it allocates the object
     * directly, so both fields come only from the JSON.
     */
    public WXUploadToken(OssBean ossBean, CallbackBean callback) {
        this.oss = ossBean;
        this.callback = callback;
    }


    public static WXUploadToken objectFromData(String str) {

        // Creates a new Gson per call; malformed JSON throws JsonSyntaxException, and the JSON
        // literal null yields a null result.
        return new Gson().fromJson(str, WXUploadToken.class);
    }


    public CallbackBean getCallback() {
        return callback;
    }

    public OssBean getOss() {
        return oss;
    }

    public void setCallback(CallbackBean callback) {
        this.callback = callback;
    }

    public void setOss(OssBean oss) {
        this.oss = oss;
    }

    public static class OssBean implements Serializable{

        /**
         * Field names double as JSON keys; renaming any of them changes which key fills it.
         */
        private String access_id;
        private String access_secret;
        private String bucket;
        private String folder;
        private String video_folder;
        private String region_id;
        private String endpoint;
        private String region;
        private String cdn_domain;
        private String security_token;
        /**
         * Read from a JSON number into an int; an absent key leaves 0, and the code attaches no
         * unit to it.
         */
        private int expires_in;
        /**
         * Nested object under the "path" key, parsed into PathBean in the same fromJson pass.
         */
        private PathBean path;

        /**
         * Parses a standalone oss object using the same key mapping it gets when nested inside a
         * token.
         */
        public static OssBean objectFromData(String str) {

            return new Gson().fromJson(str, OssBean.class);
        }

        public String getAccess_id() {
            return access_id;
        }

        public String getAccess_secret() {
            return access_secret;
        }

        public String getBucket() {
            return bucket;
        }

        public String getCdn_domain() {
            return cdn_domain;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public int getExpires_in() {
            return expires_in;
        }

        public String getFolder() {
            return folder;
        }

        public PathBean getPath() {
            return path;
        }

        public String getRegion() {
            return region;
        }

        public String getRegion_id() {
            return region_id;
        }

        public String getSecurity_token() {
            return security_token;
        }

        public String getVideo_folder() {
            return video_folder;
        }

        public void setAccess_id(String access_id) {
            this.access_id = access_id;
        }

        public void setAccess_secret(String access_secret) {
            this.access_secret = access_secret;
        }

        public void setBucket(String bucket) {
            this.bucket = bucket;
        }

        public void setCdn_domain(String cdn_domain) {
            this.cdn_domain = cdn_domain;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setExpires_in(int expires_in) {
            this.expires_in = expires_in;
        }

        public void setFolder(String folder) {
            this.folder = folder;
        }

        public void setPath(PathBean path) {
            this.path = path;
        }

        public void setRegion(String region) {
            this.region = region;
        }

        public void setRegion_id(String region_id) {
            this.region_id = region_id;
        }

        public void setSecurity_token(String security_token) {
            this.security_token = security_token;
        }

        public void setVideo_folder(String video_folder) {
            this.video_folder = video_folder;
        }

        /**
         * Four strings read from keys "resources", "images", "audios" and "videos"; each stays
         * null when its key is absent.
         */
        public static class PathBean implements Serializable{

            private String resources;
            private String images;
            private String audios;
            private String videos;

            public static PathBean objectFromData(String str) {

                return new Gson().fromJson(str, PathBean.class);
            }

            public String getAudios() {
                return audios;
            }

            public String getImages() {
                return images;
            }

            public String getResources() {
                return resources;
            }

            public String getVideos() {
                return videos;
            }


            public void setAudios(String audios) {
                this.audios = audios;
            }

            public void setImages(String images) {
                this.images = images;
            }

            public void setResources(String resources) {
                this.resources = resources;
            }

            public void setVideos(String videos) {
                this.videos = videos;
            }
        }
    }

    /**
     * Three strings read from camelCase keys, unlike OssBean's snake_case ones; values pass
     * through unchanged with no checks.
     */
    public static class CallbackBean implements Serializable {

        private String callbackUrl;
        private String callbackBodyType;
        private String callbackBody;

        public static CallbackBean objectFromData(String str) {

            return new Gson().fromJson(str, CallbackBean.class);
        }

        public String getCallbackBody() {
            return callbackBody;
        }

        public String getCallbackBodyType() {
            return callbackBodyType;
        }

        public String getCallbackUrl() {
            return callbackUrl;
        }

        public void setCallbackBody(String callbackBody) {
            this.callbackBody = callbackBody;
        }

        public void setCallbackBodyType(String callbackBodyType) {
            this.callbackBodyType = callbackBodyType;
        }

        public void setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
        }
    }
}
