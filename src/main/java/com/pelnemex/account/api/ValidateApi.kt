/*
 * Sends a captcha check for a user's email or phone to that user's validates endpoint and reports
 * the outcome through LiveData. Both public methods build a parameter map and pass it to the
 * private verify, which posts a loading state, adds the shared params and headers, and runs the
 * POST with a Boolean result callback. Call setToken before a verify method, because getHeader
 * reads the token when each request is built.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State

/**
 * 校验手机/邮箱
 */
class ValidateApi: BaseAccountApi(){
    /**
     * Stays null until setToken is called; while it is null or empty, getHeader adds no
     * Authorization header.
     */
    private var apiToken: String ?= null

    private fun verify(userId: String, map: MutableMap<String, String>, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val path = "/v2/users/${userId}/validates"
        // Loading is posted before the request starts, so observers see it before any result or
        // error from the callback.
        state.postValue(State.loading())
        val url = "${getHostUrl()}$path"
        OkHttpUtils.post().url(url).apply {
            changeMethod(null)
            val call = headers(getHeader()).params(combineParams(map)).build()
            // javaObjectType gives the boxed java.lang.Boolean class; Boolean::class.java would
            // give the primitive boolean class.
            call.execute(BaseApi.WXNetCallback(liveData, state, Boolean::class.javaObjectType) { response, body ->
                handleResponse(response, body)
            })
        }
    }

    override fun getHeader(): MutableMap<String, String> {
        // Every request built through getHeader gets the token header on top of the base headers.
        return super.getHeader().run { CommonParams.addTokenHeader(this, apiToken) }
    }

    /**
     * Returns this so calls can chain, e.g. ValidateApi().setToken(t).verifyPhone(...).
     */
    fun setToken(token: String): ValidateApi {
        this.apiToken = token
        return this
    }

    fun verifyEmail(userId: String, email: String, captcha: String, scene: CaptchaApi.CaptchaScene, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val map = mutableMapOf<String, String>().also {
            it["email"] = email
            it["captcha"] = captcha
            it["scene"] = scene.scene
        }
        verify(userId, map, liveData, state)
    }

    fun verifyPhone(userId: String, telephone: String, captcha: String, scene: CaptchaApi.CaptchaScene, liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        val map = mutableMapOf<String, String>().also {
            it["telephone"] = telephone
            // The country code is always "CN", whatever number is passed.
            it["country_code"] = "CN"
            it["captcha"] = captcha
            it["scene"] = scene.scene
        }
        verify(userId, map, liveData, state)
    }

}
