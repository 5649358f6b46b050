/*
 * Supplies the host URL and default parameters that the parent BaseApi asks for. The host comes
 * from AccountConfig, and the parent's defaults are extended with the account parameters from
 * CommonParams. Nested holder classes gather the integer codes that account responses are checked
 * against: standard HTTP statuses, service status codes in the 11000 range, and codes from 9999
 * upward for failures such as a network error or an empty response.
 */
package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.config.AccountConfig
import com.zhy.http.okhttp.api.BaseApi

/**
 * Open so that concrete account APIs can subclass it and inherit both overrides; a subclass that
 * overrides getDefaultParams keeps the account parameters only if it calls super.
 */
open class BaseAccountApi : BaseApi(){
    /**
     * Read from AccountConfig on each call rather than stored in a field, so the host follows
     * whatever AccountConfig returns at that moment.
     */
    override fun getHostUrl(): String {
        return AccountConfig.getEndpoint()
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        // The parent's defaults are fetched first so that CommonParams.addAccountBaseParams works
        // on top of them; callers receive the map returned by that call, not params itself.
        var params = super.getDefaultParams()
        return CommonParams.addAccountBaseParams(params)
    }

    /**
     * The values match the standard HTTP status codes of the same names, for example 429 for too
     * many requests, so they can be compared directly with a response's HTTP status.
     */
    class ResponseCode {
        companion object {
            //请求成功
            const val SUCCESS = 200
            //请求非法
            const val INVALID_PARAMETERS = 400
            //未授权
            const val UNAUTHORIZED = 401
            //禁止访问
            const val ACCESS_DENIED = 403
            //路由不存在
            const val ROUTE_NOT_FOUND = 404
            //请求方法不允许
            const val METHOD_NOT_ALLOWED = 405
            //超出访问频率
            const val TOO_MANY_REQUESTS = 429
        }
    }
    /**
     * Service-specific codes, grouped in blocks by the range comments. 110xx covers account state,
     * verification, binding and captcha; 111xx covers sending SMS or email and apps; 112xx covers
     * parameter checks; and 113xx covers client IDs, tokens and OAuth IDs. Declaration order does
     * not follow numeric order (REQUEST_IS_FREQUENT 11081 is listed before 11080, and 11214 before
     * 11212), so a new code has to be checked against every value, not just its neighbours, to
     * stay unique.
     */
    class StatusCode {
        companion object {
            /*------------------------------------------------ 用户账户 ---------------------------------------------------*/
            // 用户账户不存在
            const val USER_NOT_EXIST = 11000
            // 用户账户异常
            const val ABNORMAL_USER_ACCOUNT = 11001
            // 用户密码禁止登录
            const val USER_IS_FORBIDDEN = 11002
            // 用户密码注销
            const val USER_IS_CANCELED = 11003

            /*------------------------------------------------ 用户验证 ---------------------------------------------------*/
            // 已注册
            const val ALREADY_REGISTERED = 11020;
            // 密码错误
            const val PASSWORD_ERROR = 11040;

            /*------------------------------------------------ 账户绑定 ---------------------------------------------------*/
            // 重复绑定
            const val DUPLICATE_BINDING = 11050;
            // 不能解绑
            const val UNABLE_REMOVE_BINDING = 11051;
            // 已绑定其他用户
            const val ALREADY_BOUND_TO_ANOTHER_USER = 11060;

            /*------------------------------------------------ 验证码 ---------------------------------------------------*/
            // 验证码错误
            const val CAPTCHA_ERROR = 11070;
            // 请求过于频繁
            const val REQUEST_IS_FREQUENT = 11081;
            // 超出验证次数限制
            const val VERIFICATION_CODE_OVER_LIMIT = 11080;

            /*------------------------------------------------ 发送短信邮箱 ---------------------------------------------------*/
            // 短信发送失败
            const val FAILED_TO_SEND_SMS = 11100;
            // 邮件发送失败
            const val FAILED_TO_SEND_EMAIL = 11110;

            /*------------------------------------------------ 应用软件 ---------------------------------------------------*/
            // 应用软件不存在
            const val APPS_NOT_FOUND = 11120;

            /*------------------------------------------------ 参数验证错误 ---------------------------------------------------*/
            // 产品ID不存在
            const val PRODUCT_ID_NOT_EXIST = 11200;
            // 语言不存在
            const val LANGUAGE_NOT_EXIST = 11201;
            // 国家码不存在
            const val COUNTRY_CODE_NOT_EXIST = 11203;
            // 场景值不存在
            const val SCENE_NOT_EXIST = 11210;
            // 邮箱不存在
            const val EMAIL_NOT_EXIST = 11211;
            // 不允许使用邮箱
            const val EMAIL_NOT_ALLOW = 11214;
            // 手机不存在
            const val TELEPHONE_NOT_EXIST = 11212;
            // 不允许使用手机
            const val TELEPHONE_NOT_ALLOW = 11213;
            // 验证码不存在
            const val CAPTCHA_NOT_EXIST = 11215;
            // 密码不存在
            const val PASSWORD_NOT_EXIST = 11216;
            // TYPE字段不存在
            const val TYPE_NOT_EXIST = 11217;
            // USER ID字段不存在
            const val USER_ID_NOT_EXIST = 11218;
            // 登录Oauth Nickname字段不存在
            const val NICKNAME_NOT_EXIST = 11219;
            // 不允许使用昵称
            const val NICKNAME_NOT_ALLOW = 11220;
            // 资源文件不存在
            const val FILE_NOT_EXIST = 11221;
            // 资源文件超出尺寸
            const val FILE_OVER_SIZE = 11222;
            // 资源文件格式不允许
            const val FILE_EXTENSION_NOT_ALLOW = 11223;
            // callback body参数错误
            const val CALLBACK_BODY_NOT_EXIST = 11224;
            // cli os字段不存在
            const val CLI_OS_NOT_EXIST = 11225;
            // cli os字段不允许
            const val CLI_OS_NOT_ALLOW = 11226;
            // 生成账户参数不存在
            const val CLIENT_ID_OR_ACCOUNT_NOT_EXIST = 11302;
            // 无效的子客户端ID
            const val INVALID_PARAMS_CODE = 11301;
            // 无效的Access Token
            const val INVALID_PARAMS_ACCESS_TOKEN = 11303;
            // 无效的ID Token
            const val INVALID_PARAMS_ID_TOKEN = 11304;
            // 无效的Access Secret
            const val INVALID_PARAMS_ACCESS_SECRET = 11305;
            // OAuth ID字段不存在
            const val OAUTH_ID_NOT_EXIST = 11315;
            // 昵称重名
            const val NICKNAME_IS_ILLEGAL = 11241;
            // 用户头像非法
            const val IMAGE_IS_ILLEGAL = 11242;
            // 设备唯一识别码为空
            const val DEVICE_HASH_NOT_EXIST = 11233;
            // 设备id为空
            const val  DEVICE_ID_NOT_EXIST= 11234;
        }
    }

    /**
     * These sit from 9999 to 10004, below both the HTTP values in ResponseCode and the 11000-range
     * StatusCode values, so one integer code field can hold any of the three kinds without two
     * codes meaning the same thing.
     */
    class CustomErrorCode{
        companion object {

            /**
             * 网络请求失败
             */
            const val NETWORK_ERROR = 9999;
            /**
             * 响应为空
             */
            const val RESPONSE_EMPTY = 10000;
            /**
             * 响应数据为空
             */
            const val RESPONSE_DATA_EMPTY = 10001;
            /**
             * 用户信息为空
             */
            const val USER_INFO_EMPTY = 10002;
            /**
             * 请求参数解析错误
             */
            const val RESPONSE_PARAMS_PARSE_ERROR = 10003;
            /**
             * 应用内拦截错误
             */
            const val APP_INTERCEPT_ERROR = 10004;
        }
    }
}
