/*
 * Requests a verification code for an email address or a phone number from /v2/credentials, tagged
 * with a scene string. getDefaultParams throws when no scene is set, so setScene should be called
 * before requesting. Each request turns its fields into JSON and passes them through handleRequest
 * with the URL and method. It then POSTs the result as JSON, and the outcome reaches the caller's
 * LiveData as a Boolean.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull

/**
 * 申请验证码
 */
class CaptchaApi : BaseAccountDecryptApi() {
    /**
     * Null until setScene is called; kept across calls, so an instance keeps reusing its last
     * scene.
     */
    private var scene: CaptchaScene? = null

    /**
     * Each constant carries the exact string sent as the scene parameter, e.g. SCENE_RESET_PWD
     * sends resetpwd.
     */
    enum class CaptchaScene(val scene: String) {
        /**
         * 注册
         */
        SCENE_REGISTER("register"),
        /**
         * 登录
         */
        SCENE_LOGIN("login"),
        /**
         * 绑定
         */
        SCENE_BIND("bind"),
        /**
         * 重新绑定
         */
        SCENE_REBIND("rebind"),
        /**
         * 解绑
         */
        SCENE_UNBIND("unbind"),
        /**
         * 修改密码
         */
        SCENE_RESET_PWD("resetpwd"),

        /**
         *  强制绑定
         */
        SCENE_FORCE_BIND("forcebind")
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = super.getDefaultParams()
        // Throws instead of returning params without a scene.
        params["scene"] = scene?.let { it.scene } ?: throw Exception("场景未设置")
        return params
    }

    fun getEmailCaptcha(email: String, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val paramsMap = mutableMapOf<String, String>().apply {
            put("email", email)
        }

        val str = paramsToJson(paramsMap)

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + "/v2/credentials"
        // handleRequest receives the URL, the method and the JSON string; its result, not the raw
        // JSON, is sent as the request content.
        val requestBody = handleRequest(httpUrl, "POST", str)
        val request = OkHttpUtils.postString().url(httpUrl)
        request.headers(getHeader())
        request.content(requestBody)
        request.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val r = request.build()
        r.execute(BaseApi.WXNetCallback(liveData, state, Boolean::class.javaObjectType, { call, response ->
            handleResponse(call, response)
        }))
    }

    fun getPhoneCaptcha(telephone: String, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val paramsMap = mutableMapOf<String, String>().apply {
            put("telephone", telephone)
            // country_code is always CN here, as in BindApi's phone calls.
            put("country_code", "CN")
        }

        val paramsStr = paramsToJson(paramsMap)

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + "/v2/credentials"
        val requestBody = handleRequest(httpUrl, "POST", paramsStr)
        val request = OkHttpUtils.postString().url(httpUrl)
        request.headers(getHeader())
        request.content(requestBody)
        request.mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
        val r = request.build()
        r.execute(BaseApi.WXNetCallback(liveData, state, Boolean::class.javaObjectType, { call, response ->
            handleResponse(call, response)
        }))
    }

    /**
     * Returns this for chaining, e.g.
     * CaptchaApi().setScene(CaptchaScene.SCENE_LOGIN).getPhoneCaptcha(...).
     */
    fun setScene(scene: CaptchaScene): CaptchaApi {
        this.scene = scene
        return this
    }
}
