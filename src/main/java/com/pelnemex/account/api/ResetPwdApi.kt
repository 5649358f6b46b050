/*
 * Sends password-reset requests to the account service. A password can be changed for a known
 * user, or reset through an email or phone captcha. Each public method builds an ordered parameter
 * map, turns it into JSON with paramsToJson, posts a loading State, then hands off to doPut. doPut
 * sends the body as an HTTP PUT and delivers the parsed BaseUserInfo or the failure through the
 * given LiveData pair. setToken has to be called first, because getHeader reads apiToken only when
 * doPut builds the headers.
 */
package com.pelnemex.account.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUserInfo
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.model.State

class ResetPwdApi : BaseAccountDecryptApi() {

    /**
     * Null until setToken runs. It is read on every getHeader call, so a later setToken affects
     * only requests built after it.
     */
    private var apiToken: String? = null

    fun setToken(token: String): ResetPwdApi {
        apiToken = token
        return this
    }

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    /**
     * 重置密码
     */
    fun resetAccountPwd(
        userId: String,
        oldPwd: String?,
        newPassword: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The old password is optional; when it is null the key is left out of the body rather
        // than sent empty.
        oldPwd?.let {
            params["old_password"] = it
        }
        params["password"] = newPassword
        // Sent as a fixed string on every account-based reset.
        params["verified_status"] = "0"
        val json = paramsToJson(params)

        val path = "/v2/users/$userId/cipher"
        state.postValue(State.loading())
        doPut(liveData, state, path, json)
    }

    /**
     * 忘记密码 - 邮箱重置
     */
    fun resetEmailPwd(
        email: String,
        pwd: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["email"] = email
        params["password"] = pwd
        params["captcha"] = captcha
        val json = paramsToJson(params)

        state.postValue(State.loading())
        doPut(liveData, state, "/v2/users/cipher", json)
    }

    /**
     * 忘记密码 - 手机重置
     */
    fun resetPhonePwd(
        telephone: String,
        pwd: String,
        captcha: String,
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["telephone"] = telephone
        params["password"] = pwd
        params["captcha"] = captcha
        // The phone reset always sends this fixed country code; it differs from the email reset
        // only in its body fields, since both use the same path.
        params["country_code"] = "CN"
        val json = paramsToJson(params)

        state.postValue(State.loading())
        doPut(liveData, state, "/v2/users/cipher", json)
    }

    /**
     * 以 PUT 方式提交 json 请求体，结果写入 liveData
     */
    private fun doPut(
        liveData: MutableLiveData<BaseUserInfo>,
        state: MutableLiveData<State>,
        path: String,
        json: String
    ) {
        // handleRequest gets the full URL, the method name and the JSON, and its result, not the
        // raw JSON, becomes the request body.
        val url = getHostUrl() + path
        val body = handleRequest(url, "PUT", json)
        val builder = OtherRequestBuilder("PUT").url(url)
        builder.headers(getHeader())
        builder.requestBody(body)
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, BaseUserInfo::class.java) { resp, respBody ->
                handleResponse(resp, respBody)
            })
    }

}
