/*
 * Defines the shared numeric codes of the account module: int login-type identifiers under TYPE
 * and string result codes under CODE. The nested classes hold only static final constants, so
 * callers read them as compile-time values and never create instances. Result codes use "200" for
 * success, 4xx for client-side failures, and negative values grouped by hundreds: the -2xx codes
 * for account and auth failures and the -3xx codes for backend service failures.
 */
package com.pelnemex;

public class AccountConstant {
    /**
     * The login types run from 1 to 17, then one-key login uses 24, so no constant here uses 18
     * through 23. A value received from elsewhere may therefore not match any name in this class.
     */
    public static class TYPE {

        public static final int PHONE_VERIFY = 1;       //手机号+验证码登录
        public static final int PHONE_PWD = 2;          //手机号+密码登录
        public static final int EMAIL_VERIFY = 3;       //邮箱（或旧版用户名）+验证码登录
        public static final int EMAIL_PWD = 4;          //邮箱（或旧版用户名）+密码登录
        public static final int AUTH_QQ = 5;            //QQ登录
        public static final int AUTH_WEIBO = 6;         //微博登录
        public static final int AUTH_WECHAT = 7;        //微信登录（原生）
        public static final int AUTH_WECHAT_SERVER = 8; //微信登录（服务端）
        public static final int AUTH_DING_TALK = 9;     //钉钉登录
        public static final int AUTH_GOOGLE = 10;       //谷歌登录
        public static final int AUTH_FACEBOOK = 11;     //脸书登录
        public static final int AUTH_TWITTER = 12;      //推特登录
        public static final int AUTH_APPLE = 13;        //苹果登录
        public static final int AUTH_AUTO = 14;         //后台查询该设备在当前package下是否存在绑定关系
        public static final int ID_TOKEN = 15;          //通过idToken取用户信息
        public static final int OLD_TOKEN = 16;         //兼容旧版的api_token
        public static final int STATE = 17;             //wxpro_id + 环境
        public static final int AUTH_ONE_KEY = 24;      //一键登录


    }
    /**
     * These codes are Strings, not ints, so compare them with equals(). Using == would compare
     * object references and could fail for a code built at runtime, such as one parsed from a
     * response.
     */
    public static class CODE {
        public static final String SUCCESS = "200";

        //client code
        public static final String FAIL_PARAM_ERROR = "400";
        public static final String FAIL_AUTH_ERROR = "401";
        public static final String FAIL_GRANT_ERROR = "403";

        //auth code
        public static final String FAIL_USER_NOT_EXIST = "-200";
        /**
         * The -2xx sequence has gaps (for example -210, -211 and -229 are not defined), so an
         * unlisted code in that range has no named meaning in this class.
         */
        public static final String FAIL_NO_PERMISSION = "-201";
        public static final String FAIL_USER_FORBIDDEN = "-202";
        public static final String FAIL_ALREADY_REGISTER = "-203";
        public static final String FAIL_DUP_BIND = "-204";
        public static final String FAIL_PWD_ERROR = "-205";
        public static final String FAIL_ALREADY_BIND = "-206";
        public static final String FAIL_TOKEN_VERIFY = "-207";
        public static final String FAIL_TWO_PWD_DIFF = "-208";
        public static final String FAIL_NOT_SET_MAIL = "-209";
        public static final String FAIL_AUTH_TOKEN_VERIFY = "-212";
        public static final String FAIL_THIRD_PARTY_BIND = "-213";
        public static final String FAIL_ID_TOKEN_VERIFY = "-214";
        public static final String FAIL_DELETE_ACCOUNT = "-215";
        public static final String FAIL_RESET_PWD = "-227";
        public static final String FAIL_NEED_CHECK_PWD = "-228";
        public static final String FAIL_USER_DELETED = "-230";

        //backend service code
        public static final String FAIL_METHOD_NOT_EXIST = "-301";
        public static final String FAIL_BACKEND_DATA_ERROR = "-302";
        public static final String FAIL_VERIFY_CODE_ERROR = "-303";
        public static final String FAIL_SEND_SMS = "-304";
        public static final String FAIL_VERIFY_CODE_LIMIT = "-305";
        public static final String FAIL_REDIS_ERROR = "-306";
    }
}
