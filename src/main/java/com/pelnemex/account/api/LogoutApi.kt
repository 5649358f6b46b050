/*
 * Ends the session with a DELETE to /v2/logout, either asynchronously into LiveData or
 * synchronously returning a Boolean. The token stored by setToken is added to the header map by
 * the getHeader override, so setToken needs to be called before either logout. setToken returns
 * this for chaining. Both logout variants build the same form body from the entries of
 * combineParams(null).
 */
package com.pelnemex.account.api

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.api.params.CommonParams
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import okhttp3.Response

class LogoutApi : BaseAccountApi() {
    /**
     * Stays null until setToken runs, in which case addTokenHeader receives null.
     */
    private var apiToken: String? = null

    fun setToken(token: String): LogoutApi {
        this.apiToken = token
        return this
    }

    override fun getHeader(): MutableMap<String, String> {
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    fun logout(liveData: MutableLiveData<Boolean>, state: MutableLiveData<State>) {
        state.postValue(State.loading())
        val builder: OtherRequestBuilder = OkHttpUtils.delete().url(getHostUrl() + "/v2/logout")
        builder.headers(getHeader())
        // The common params are sent as a form body of the DELETE request
        val formBuilder = FormBody.Builder()
        for ((key, value) in combineParams(null)) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        // java.lang.Boolean is passed because Kotlin's Boolean::class.java would be the primitive
        // boolean class, not the boxed type.
        builder.build()
            .execute(BaseApi.WXNetCallback(liveData, state,
                java.lang.Boolean::class.java
            ) { response: Response?, s: String? -> handleResponse(response, s) })
    }

    /**
     * Sends the same request on the calling thread and blocks until the reply arrives; a null
     * parse result makes the Boolean cast throw.
     */
    @WorkerThread
    fun logout(): Boolean {
        val builder: OtherRequestBuilder = OkHttpUtils.delete().url(getHostUrl() + "/v2/logout")
        builder.headers(getHeader())
        // The common params are sent as a form body of the DELETE request
        val formBuilder = FormBody.Builder()
        for ((key, value) in combineParams(null)) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        val result = builder.build().execute()
        return BaseApi.parseResponse(result, java.lang.Boolean::class.java
        ) { response: Response?, s: String? -> handleResponse(response, s) } as Boolean
    }
}
