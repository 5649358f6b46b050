/*
 * Holds string constants for the login module: error codes, third-party provider names, login
 * method names, and per-provider app IDs that initConfig overwrites from the app's manifest
 * meta-data. The provider and login-method tables use different strings for some of the same
 * logins. For example, one-key login is 'flash' as a provider but 'quicklogin' as a method, so
 * values from one table cannot be used in place of the other.
 */
package com.pelnemex.auth.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * 登录模块的常量类
 */

public class Constant {

    /**
     * 账号不匹配（账号不属于该品牌）
     */
    public static final String APP_ERROR = "app_error";
    /**
     * 网络异常
     */
    public static final String NET_ERROR = "net_error";
    /**
     * 接口返回参数异常
     */
    public static final String API_ERROR = "api_error";
    /**
     * 已注册
     */
    public static final String HAVE_REGISTERED_ERROR = "haveregistered_error";
    /**
     * 验证次数达到上限
     */
    public static final String VERIFICATION_LIMIT_ERROR = "verificationlimit_error";
    /**
     * 密码错误
     */
    public static final String PASSWORD_ERROR = "password_error";
    /**
     * SDK错误
     */
    public static final String SDK_ERROR = "sdk_error";

    /**
     * 第三方登录平台
     */
    public static class ThirdProvider {
        public final static String FACEBOOK = "facebook";
        public final static String GOOGLE = "google";
        public final static String TWITTER = "twitter";
        public final static String WECHAT = "wechat";
        public final static String ONE_KEY_LOGIN = "flash";
        public final static String DINGTALK = "dingtalk";
        public static final String QQ = "qq";
    }

    /**
     * 登录方式
     */
    public static class LoginMethod {
        public final static String PHONE_PASSWORD = "phonepassword";
        public final static String EMAIL_PASSWORD = "emailpassword";
        public final static String VERIFICATION_CODE = "verificationcode";
        public final static String WECHAT = "wechat";
        public final static String QQ = "qq";
        public final static String FACEBOOK = "facebook";
        public final static String GOOGLE = "google";
        public final static String TWITTER = "twitter";
        public final static String ONE_KEY_LOGIN = "quicklogin";
        public final static String DINGTALK = "dingding";
    }

    /**
     * 登录的一些配置参数
     */
    public static class AccountLoginConfig {
        /**
         * These are non-final so initConfig can replace them. Code that reads them before
         * initConfig runs sees the defaults written here.
         */
        public static String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
        public static String DINGTALK_APP_ID = "YOUR_DINGTALK_APP_ID";
        public static String ONE_KEY_APP_ID = "";
        public static String FACEBOOK_APP_ID = "";
        public static String TWITTER_APP_ID = "";
        public static String QQ_APP_ID = "";
        public static String GOOGLE_APP_ID = "YOUR_GOOGLE_CLIENT_ID";
    }

    /**
     * 初始化参数值.
     *
     * @param context c
     */
    public static void initConfig(Context context) {
        // The assignments run in order, so a failure partway leaves earlier fields updated and
        // later fields at their defaults.
        try {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Bundle.getString returns null for a missing key, so a key absent from the manifest
            // turns the default into null.
            AccountLoginConfig.WECHAT_APP_ID = appInfo.metaData.getString("wechatId");
            AccountLoginConfig.DINGTALK_APP_ID = appInfo.metaData.getString("dingTalkId");
            AccountLoginConfig.GOOGLE_APP_ID = appInfo.metaData.getString("googleId");
            AccountLoginConfig.ONE_KEY_APP_ID = appInfo.metaData.getString("oneKeyLoginAppId");
            AccountLoginConfig.FACEBOOK_APP_ID = appInfo.metaData.getString("com.facebook.sdk.ApplicationId");
            AccountLoginConfig.TWITTER_APP_ID = appInfo.metaData.getString("twitterKey");
            // Read untyped because an all-digit meta-data value is stored as an Integer; it is
            // converted with String.valueOf. Any other non-String type fails the cast and is
            // caught below.
            Object object = appInfo.metaData.get("qqAppId");
            if (object instanceof Integer) {
                AccountLoginConfig.QQ_APP_ID = String.valueOf(object);
            } else {
                AccountLoginConfig.QQ_APP_ID = (String) object;
            }

        } catch (Exception e) {
            // Reached, among other cases, when the manifest has no meta-data at all and metaData
            // is null.
            e.printStackTrace();
            Log.e("Constant", "initConfig error!检查一下哪里配置少配了");
        }
    }

}
