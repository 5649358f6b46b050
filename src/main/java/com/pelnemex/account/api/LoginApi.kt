/*
 * Sends account login and phone-binding requests as form posts to paths under /v2/login, each
 * using the host from getHostUrl, the headers from getHeader and parameters merged by
 * combineParams. loginByThirdPart and bind run asynchronously: they post a loading State first,
 * then hand liveData, state, the result class and a lambda that forwards to handleResponse to a
 * BaseApi.WXNetCallback. anonLogin instead executes on the calling thread and parses the reply
 * into an AnonUser. Both binding entry points fill a parameter map and funnel through the private
 * bind.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.bean.AnonUser
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State
import okhttp3.Response

class LoginApi : BaseAccountApi() {
    fun loginByThirdPart(
        type: String?,
        params: Map<String, String?>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        // The type argument is inserted as-is as the last path segment, so a null type yields the
        // path "/v2/login/null".
        val url = "/v2/login/$type"
        state.postValue(State.loading())
        OkHttpUtils.post().url(getHostUrl() + url)
            .changeMethod(null)
            .headers(getHeader())
            .params(combineParams(params?.filterValues { it != null } as Map<String, String>?))
            .build()
            .execute(BaseApi.WXNetCallback(liveData, state,
                BaseUserInfo::class.java
            ) { response: Response?, s: String? ->
                handleResponse(response, s)
            })
    }

    fun anonLogin(): AnonUser {
        // execute() with no callback blocks the calling thread until the reply arrives, unlike the
        // callback-based methods in this class.
        val result = OkHttpUtils.post().url(getHostUrl()+"/v2/login/anonymous")
            .changeMethod(null)
            .headers(getHeader())
            .params(combineParams(null))
            .build()
            .execute()
        // parseResponse's result is cast to AnonUser, so a null result makes the cast throw.
        return BaseApi.parseResponse(result, AnonUser::class.java
        ) { response: Response?, s: String? -> handleResponse(response, s) } as AnonUser
    }

    /**
     * 一键登录绑定手机号
     */
    fun bindPhoneOneKey(
        oauthId: String,
        params: MutableMap<String, String?>,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        // Writes into the caller's map, replacing any oauth_id it already held, so the caller's
        // map is changed after this returns.
        params["oauth_id"] = oauthId
        bind(params, liveData, state)
    }

    fun bindPhone(
        oauthId: String,
        telephone: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["oauth_id"] = oauthId
        params["telephone"] = telephone
        // The country code is fixed to CN for this binding path.
        params["country_code"] = "CN"
        params["captcha"] = captcha
        bind(params, liveData, state)
    }

    private fun bind(
        params: MutableMap<String, String?>?, liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        state.postValue(State.loading())
        val url = "/v2/login/binding"
        OkHttpUtils.post().url(getHostUrl() + url)
            .changeMethod(null)
            .headers(getHeader())
            .params(combineParams(params?.filterValues { it != null } as Map<String, String>?))
            .build()
            .execute(BaseApi.WXNetCallback(liveData, state,
                BaseUserInfo::class.java
            ) { response: Response?, s: String? ->
                handleResponse(
                    response,
                    s
                )
            })
    }

    /**
     * Passes the parent's defaults through CommonParams.addLoginBaseParams.
     */
    override fun getDefaultParams(): MutableMap<String, String> {
        return CommonParams.addLoginBaseParams(super.getDefaultParams())
    }
}
