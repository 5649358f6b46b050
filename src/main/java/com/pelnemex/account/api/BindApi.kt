/*
 * Sends account-binding requests for a user, so that email, phone and third-party logins can be
 * bound, rebound, listed or unbound. Each public method builds a field map and merges it through
 * combineParams. It takes headers from getHeader, which adds the token stored by setToken, then
 * runs the request with a WXNetCallback that receives the caller's LiveData and state and passes
 * the raw reply through handleResponse. Only the loading state is posted here, before the request
 * is sent, and later states are left to the callback. setToken should be called before any
 * request, because getHeader reads the stored token each time a request is built.
 */
package com.pelnemex.account.api

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.dratalor.commondata.bean.BindingInfo
import com.dratalor.commondata.bean.OauthInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody

/**
 * 用来绑定邮箱、手机号及第三方登录账号api
 */
class BindApi : BaseAccountApi() {
    /**
     * Null until setToken is called; getHeader then only logs a warning and still builds the
     * request.
     */
    private var apiToken: String? = null

    /**
     * Shared by bindEmail, bindPhone and bindPhoneOneKey: PUTs the merged fields as a form body to
     * /v2/users/{userId}/bindings and expects a BaseUserInfo reply.
     */
    private fun bind(userId: String, paramsMap: Map<String, String>, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        val urlPath = "/v2/users/$userId/bindings"

        // Loading is posted before the request is built, so observers switch state before the
        // network call starts; postValue allows this to run off the main thread.
        state.postValue(State.loading())
        val httpUrl = getHostUrl() + urlPath
        val builder = OkHttpUtils.put().url(httpUrl)
        builder.headers(getHeader())

        //添加公参
        val params = combineParams(paramsMap)

        // Each merged entry, caller fields plus common params, becomes one form field.
        val fb = FormBody.Builder()
        for (entry in params.entries) {
            fb.add(entry.key, entry.value)
        }

        builder.requestBody(fb.build())
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, BaseUserInfo::class.java, { call, response ->
                handleResponse(call, response)
            }))
    }

    /**
     * Same flow as bind but targets /v2/users/{userId}/rebindings; called by rebindEmail and
     * rebindPhone.
     */
    private fun rebind(userId: String, paramsMap: Map<String, String>, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        val urlPath = "/v2/users/$userId/rebindings"

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + urlPath
        val builder = OkHttpUtils.put().url(httpUrl)
        builder.headers(getHeader())

        //添加公参
        val params = combineParams(paramsMap)

        val fb = FormBody.Builder()
        for (entry in params.entries) {
            fb.add(entry.key, entry.value)
        }

        builder.requestBody(fb.build())
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, BaseUserInfo::class.java, { call, response ->
                handleResponse(call, response)
            }))
    }

    /**
     * 绑定邮箱
     */
    fun bindEmail(userId: String, email: String, password: String, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        // The password is sent as a plain form field next to the address.
        val paramsMap = mutableMapOf<String, String>().apply {
            put("email", email)
            put("password", password)
        }

        bind(userId, paramsMap, liveData, state)
    }

    /**
     * 绑定手机号
     */
    fun bindPhone(userId: String, telephone: String, captcha: String, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        val paramsMap = mutableMapOf<String, String>().apply {
            put("telephone", telephone)
            // country_code is always sent as CN, whatever number is passed.
            put("country_code", "CN")
            put("captcha", captcha)
        }

        bind(userId, paramsMap, liveData, state)
    }

    /**
     * 一键绑定手机
     */
    fun bindPhoneOneKey(userId: String, params: Map<String, String>, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        // Passes the caller's map unchanged, so the caller must supply every field the one-key
        // flow needs; only what combineParams merges is added.
        bind(userId, params, liveData, state)
    }

    /**
     * Starts from the base headers and adds the token through CommonParams.addTokenHeader; a
     * missing token is only logged, not rejected.
     */
    override fun getHeader(): MutableMap<String, String> {
        if (apiToken.isNullOrEmpty()) {
            Log.w("BindApi", "token未设置，请检查参数或者自己设置拦截器")
        }

        val header = super.getHeader()
        return CommonParams.addTokenHeader(header, apiToken)
    }

    /**
     * 获取绑定信息
     */
    fun getOauthBindings(userId: String, liveData: MutableLiveData<BindingInfo>, state: MutableLiveData<State>) {
        // Uses GET with the common params sent through builder.params instead of a form body, and
        // the reply is parsed as BindingInfo.
        val urlPath = "/v2/users/$userId/oauth-bindings"

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + urlPath
        val builder = OkHttpUtils.get().url(httpUrl)
        builder.headers(getHeader())

        //添加公参
        val params = combineParams(null)

        builder.params(params)
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, BindingInfo::class.java, { call, response ->
                handleResponse(call, response)
            }))
    }

    /**
     * 重新绑定邮箱
     */
    fun rebindEmail(userId: String, email: String, password: String, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        val paramsMap = mutableMapOf<String, String>().apply {
            put("email", email)
            put("password", password)
        }

        rebind(userId, paramsMap, liveData, state)
    }

    /**
     * 重新绑定手机号
     */
    fun rebindPhone(userId: String, telephone: String, captcha: String, liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>) {
        val paramsMap = mutableMapOf<String, String>().apply {
            put("telephone", telephone)
            // Same fixed CN country code as bindPhone.
            put("country_code", "CN")
            put("captcha", captcha)
        }

        rebind(userId, paramsMap, liveData, state)
    }

    /**
     * Returns this so calls can be chained, e.g. BindApi().setToken(t).bindEmail(...).
     */
    fun setToken(token: String): BindApi {
        apiToken = token
        return this
    }

    /**
     * 第三方绑定
     */
    fun thirdBind(userId: String, provider: String?, basePlatformParams: Map<String, String>, liveData: MutableLiveData<OauthInfo>, state: MutableLiveData<State>) {
        // Copies the platform params so the caller's map is never modified. A non-null provider
        // overwrites any provider key already in that map, and a null provider keeps it.
        val paramsMap = mutableMapOf<String, String>().apply {
            putAll(basePlatformParams)
        }
        provider?.let {
            paramsMap["provider"] = it
        }

        // Same path as getOauthBindings, but sent as a PUT with a form body; the reply is parsed
        // as OauthInfo.
        val urlPath = "/v2/users/$userId/oauth-bindings"

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + urlPath
        val builder = OkHttpUtils.put().url(httpUrl)
        builder.headers(getHeader())

        //添加公参
        val params = combineParams(paramsMap)

        val fb = FormBody.Builder()
        for (entry in params.entries) {
            fb.add(entry.key, entry.value)
        }

        builder.requestBody(fb.build())
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, OauthInfo::class.java, { call, response ->
                handleResponse(call, response)
            }))
    }

    /**
     * 第三方解绑
     */
    fun thirdUnbind(userId: String, oauthId: Int, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        // oauthId picks the binding in the path, e.g. userId u1 and oauthId 7 give
        // /v2/users/u1/oauth-bindings/7.
        val urlPath = "/v2/users/$userId/oauth-bindings/$oauthId"

        state.postValue(State.loading())
        val httpUrl = getHostUrl() + urlPath
        val builder = OkHttpUtils.delete().url(httpUrl)
        builder.headers(getHeader())

        //添加公参
        val params = combineParams(null)


        // The DELETE still carries a form body, which holds only the common params from
        // combineParams(null).
        val fb = FormBody.Builder()
        for (entry in params.entries) {
            fb.add(entry.key, entry.value)
        }

        builder.requestBody(fb.build())
        // javaObjectType yields the boxed java.lang.Boolean class that LiveData<Boolean> holds,
        // whereas Boolean::class.java would be the primitive type.
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, Boolean::class.javaObjectType, { call, response ->
                handleResponse(call, response)
            }))
    }
}
