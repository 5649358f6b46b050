/*
 * Holds process-wide Application and Context references and builds the HTTP User-Agent.
 * applicationOnCreate stores the references in static fields and returns the singleton for
 * chaining. init looks up the app name for an id and reads the version name. It then builds the
 * user agent, registers it as a common OkHttp header and caches it. getUserAgent returns null
 * until init has run.
 */
package com.pelnemex.support;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.pelnemex.common.business.api.AppConfig;
import com.pelnemex.support.config.AppNameMap;
import com.pelnemex.support.util.FileUriUtil;
import com.zhy.http.okhttp.custom.OkHttpCustomUtil;

public class SupportApplication {
    private String userAgent;

    public static SupportApplication getInstance() {
        return Instance.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE lazily and exactly once, on the first getInstance
     * call.
     */
    private static class Instance {
        public static final SupportApplication INSTANCE = new SupportApplication();
    }

    private static Application application;
    private static Context context;

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * update user agent
     *
     * @param appName 应用名称
     */
    private void updateUserAgent(String appName, String versionName) {
        if (appName == null) {
            appName = "";
        }
        // Removes spaces so the name stays a single token, e.g. "Android LetsView" becomes
        // "AndroidLetsView". A null name from an unknown id becomes empty, leaving just
        // "/version".
        appName = appName.replace(" ", "");

        String systemVersion = Build.VERSION.RELEASE;
        // An empty release string, or the literal text "null", is replaced with "0.0".
        if (TextUtils.isEmpty(systemVersion) || systemVersion.equalsIgnoreCase("null")) {
            systemVersion = "0.0";
        }

        // Produces "Mozilla/5.0 (Linux; Android <release>; <MODEL>; <BRAND>) CommLib/1.0.1
        // <name>/<version>". A null versionName ends up as the text "null".
        String userAgent = "Mozilla/5.0 (Linux; Android " +
                systemVersion + "; " + Build.MODEL + "; " + Build.BRAND + ") " +
                "CommLib/1.0.1 " +
                appName + "/" + versionName;
        userAgent = FileUriUtil.filterSpecialChar(userAgent);
        // The header is registered before the field is cached, so OkHttp requests carry the same
        // filtered value that getUserAgent returns.
        OkHttpCustomUtil.addCommonHeader("User-Agent", userAgent);
        this.userAgent = userAgent;
    }

    public SupportApplication applicationOnCreate(Application app) {
        application = app;
        context = application.getApplicationContext();
        return this;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public SupportApplication init(String appId) {
        String appName = AppNameMap.getAppName(appId);
        String version = AppConfig.version().getVersionName();
        updateUserAgent(appName, version);

        return this;
    }
}
