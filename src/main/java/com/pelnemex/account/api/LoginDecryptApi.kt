/*
 * Sends phone and email login requests whose JSON body is first passed through handleRequest
 * before being posted. The four public methods differ only in which credential they supply: each
 * calls loginByPhone or loginByEmail with exactly one of captcha and password set and the other
 * null. The private methods build an ordered map, skip any null credential, serialise it with
 * paramsToJson, post a loading State, and send handleRequest's result with a JSON media type. The
 * reply reaches liveData and state through a WXNetCallback that delegates to handleResponse.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

class LoginDecryptApi : BaseAccountDecryptApi() {
    fun loginByPhonePassword(
        phone: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        loginByPhone(phone, null, password, liveData, state)
    }

    fun loginByPhoneCaptcha(
        phone: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        loginByPhone(phone, captcha, null, liveData, state)
    }

    fun loginByEmailPassword(
        email: String,
        password: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        loginByEmail(email, null, password, liveData, state)
    }

    fun loginByEmailCaptcha(
        email: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        loginByEmail(email, captcha, null, liveData, state)
    }

    /**
     * For example, loginByPhoneCaptcha(p, c) builds {country_code=CN, telephone=p, captcha=c}; no
     * password key appears at all, because a null credential is skipped rather than stored as
     * null.
     */
    private fun loginByPhone(
        phone: String?, captcha: String?, password: String?,
        liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>
    ) {
        // LinkedHashMap keeps insertion order, so country_code, telephone and then the credential
        // are iterated in that order.
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["country_code"] = "CN"
        params["telephone"] = phone
        if (captcha != null) {
            params["captcha"] = captcha
        }
        if (password != null) {
            params["password"] = password
        }
        // The map is serialised before anything else happens, so if paramsToJson throws, no
        // loading State is posted.
        val paramsStr: String = paramsToJson(params)
        state.postValue(State.loading())
        val url = "/v2/login/mobile"
        // handleRequest receives the same full URL and method as the post below, so the two should
        // be kept in step if the path or method changes.
        val enParams = handleRequest(getHostUrl() + url, "POST", paramsStr)
        // The body is handleRequest's output rather than paramsStr, sent as a raw string; no form
        // parameters or combineParams merge are added here.
        OkHttpUtils.postString().url(getHostUrl() + url)
            .headers(getHeader())
            .content(enParams)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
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
     * Same flow as loginByPhone, but it posts to /v2/login/postbox, uses an email key and sends no
     * country code.
     */
    private fun loginByEmail(
        email: String?, captcha: String?, password: String?,
        liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["email"] = email
        if (captcha != null) {
            params["captcha"] = captcha
        }
        if (password != null) {
            params["password"] = password
        }
        val paramsStr: String = paramsToJson(params)
        state.postValue(State.loading())
        val url = "/v2/login/postbox"
        // As in loginByPhone, handleRequest gets the same URL and method as the post it feeds, and
        // its result becomes the body.
        val enParams = handleRequest(getHostUrl() + url, "POST", paramsStr)
        OkHttpUtils.postString().url(getHostUrl() + url)
            .headers(getHeader())
            .content(enParams)
            .mediaType("application/json; charset=utf-8".toMediaTypeOrNull())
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
     * Passes the parent's defaults through CommonParams.addLoginBaseParams, matching LoginApi.
     */
    override fun getDefaultParams(): MutableMap<String, String> {
        return CommonParams.addLoginBaseParams(super.getDefaultParams())
    }
}
