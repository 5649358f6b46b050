/*
 * Sends account sign-up requests to /v2/signup with a JSON body that is passed through
 * handleRequest first. registerByPhone and registerByEmail each build an ordered parameter map and
 * call registerAccount, which is also public for callers with their own map. It serialises the
 * map, posts a loading State, posts the processed body, and routes the reply to liveData and state
 * through a WXNetCallback delegating to handleResponse.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response

class RegisterApi : BaseAccountDecryptApi() {
    fun registerByPhone(
        telephone: String, pwd: String,
        liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["telephone"] = telephone
        params["password"] = pwd
        // Phone sign-up always sends all three keys, with the country fixed to CN.
        params["country_code"] = "CN"
        registerAccount(params, liveData, state)
    }

    fun registerByEmail(
        email: String, password: String?, captcha: String?,
        liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String?> = LinkedHashMap()
        params["email"] = email
        // A null password or captcha is left out of the map, so a call with both null sends only
        // the email key.
        if (password != null) {
            params["password"] = password
        }
        if (captcha != null) {
            params["captcha"] = captcha
        }
        registerAccount(params, liveData, state)
    }

    fun registerAccount(
        map: Map<String, String?>,
        liveData: MutableLiveData<BaseUserInfo>, state: MutableLiveData<State>
    ) {
        // The map goes to paramsToJson as given; null values are not filtered out here, unlike the
        // form posts in LoginApi.
        val paramsStr: String = paramsToJson(map)
        state.postValue(State.loading())
        val url = "/v2/signup"
        // handleRequest receives the same URL and method as the post below, and its result, not
        // paramsStr, becomes the body.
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
}
