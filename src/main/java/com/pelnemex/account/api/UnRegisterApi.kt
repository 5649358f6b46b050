/*
 * Deletes a user account with an HTTP DELETE to /v2/users/{userId}, carrying an optional password
 * in a form body. Two unregister overloads build the same request. One runs asynchronously and
 * reports the Boolean result and a State through LiveData; the other blocks and returns the
 * Boolean or throws. Both read apiToken through getHeader, so setToken has to run before either
 * call for the token to reach the header builder.
 */
package com.pelnemex.account.api

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import org.json.JSONException
import java.io.IOException

/**
 * 账号注销相关接口
 */
class UnRegisterApi : BaseAccountApi() {

    private var apiToken: String? = null

    fun setToken(token: String): UnRegisterApi {
        apiToken = token
        return this
    }

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    /**
     * 账号删除
     * @param userId 用户id
     * @param password 账号密码，可不传
     */
    fun unregister(
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>,
        userId: String,
        password: String? = null
    ) {
        val params: MutableMap<String, String> = LinkedHashMap()
        // When password is null the key is absent, so only the entries from combineParams are
        // sent.
        password?.let { params["password"] = it }
        val path = "/v2/users/$userId"
        // Loading is posted before the request is built; postValue queues the update, so this
        // method can be called from any thread.
        state.postValue(State.loading())
        val url = getHostUrl() + path
        val builder = OkHttpUtils.delete().url(url)
        builder.headers(getHeader())
        val allParams = combineParams(params)
        val formBuilder = FormBody.Builder()
        for ((key, value) in allParams) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        // Boolean::class.javaObjectType is java.lang.Boolean, whereas Boolean::class.java would be
        // the primitive boolean class.
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state, Boolean::class.javaObjectType) { resp, respBody ->
                handleResponse(resp, respBody)
            })
    }

    /**
     * 账号删除
     * @param userId 用户id
     * @param password 账号密码，可不传
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun unregister(userId: String, password: String? = null): Boolean {
        val params: MutableMap<String, String> = LinkedHashMap()
        password?.let { params["password"] = it }
        val path = "/v2/users/$userId"
        val url = getHostUrl() + path
        val builder = OkHttpUtils.delete().url(url)
        builder.headers(getHeader())
        val allParams = combineParams(params)
        val formBuilder = FormBody.Builder()
        for ((key, value) in allParams) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        // execute blocks the calling thread until the reply arrives, hence the WorkerThread
        // annotation.
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, Boolean::class.javaObjectType) { resp, respBody ->
            handleResponse(resp, respBody)
        }
    }

}
