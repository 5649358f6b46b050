/*
 * Reads and updates a user's profile with blocking calls that each target /v2/users/{userId}.
 * Every method builds its URL from getHostUrl, adds headers from getHeader and lets combineParams
 * merge in the endpoint fields. It then executes synchronously and parses the reply with
 * BaseApi.parseResponse, throwing on failure. The HTTP method differs per call: GET for reading,
 * PUT with a form body for the nickname, and a multipart PUT for the avatar.
 */
package com.pelnemex.account.api

import android.util.Log
import androidx.annotation.WorkerThread
import com.pelnemex.account.api.params.CommonParams
import com.dratalor.commondata.bean.BaseUser
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.FormBody
import org.json.JSONException
import java.io.IOException

class UserInfoApi : BaseAccountApi() {

    private var apiToken: String? = null

    override fun getHeader(): MutableMap<String, String> {
        // A missing or empty token only logs a warning; the request still goes out with whatever
        // addTokenHeader returns for it.
        if (apiToken.isNullOrEmpty()) Log.w("UserInfoApi", "token未设置，请检查参数或者自己设置拦截器")
        return CommonParams.addTokenHeader(super.getHeader(), apiToken)
    }

    fun setToken(token: String): UserInfoApi {
        apiToken = token
        return this
    }

    /**
     * 获取用户信息
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun getUserInfo(userId: String, extra: String? = null): BaseUser {
        val params: MutableMap<String, String> = LinkedHashMap()
        // The user id is sent both in the path and as the user_id query parameter.
        params["user_id"] = userId
        extra?.let {
            params["extra"] = it
        }

        val path = "/v2/users/$userId"
        val url = getHostUrl() + path
        val builder = OkHttpUtils.get().url(url)
        builder.headers(getHeader())
        builder.params(combineParams(params))
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, BaseUser::class.java) { resp, respBody ->
            handleResponse(resp, respBody)
        }
    }

    /**
     * 更新用户头像
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun updateAvatar(userId: String, avatar: String): Boolean {
        val path = "/v2/users/$userId"
        val files = listOf(avatar)
        val url = getHostUrl() + path
        val builder = OkHttpUtils.post().url(url)
        // Built with the post builder, which offers files(), then switched to PUT via
        // changeMethod.
        builder.changeMethod("PUT")
        builder.headers(getHeader())
        builder.params(combineParams(null))
        val key = "file"
        if (key.isNotEmpty() && files.isNotEmpty()) {
            // The avatar string goes as a one-element list under the form field named file.
            builder.files(key, files)
        }
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, Boolean::class.javaObjectType) { resp, respBody ->
            handleResponse(resp, respBody)
        }
    }

    /**
     * 修改用户信息
     *
     * @param nickname: 用户昵称
     */
    @WorkerThread
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun updateUserInfo(userId: String, nickname: String): BaseUser {
        val params: MutableMap<String, String> = LinkedHashMap()
        params["nickname"] = nickname

        val path = "/v2/users/$userId"
        val url = getHostUrl() + path
        val builder = OkHttpUtils.put().url(url)
        builder.headers(getHeader())
        // nickname is the only field added here; everything else in the form comes from
        // combineParams.
        val allParams = combineParams(params)
        val formBuilder = FormBody.Builder()
        for ((key, value) in allParams) {
            formBuilder.add(key, value)
        }
        builder.requestBody(formBuilder.build())
        val response = builder.build().execute()
        return BaseApi.parseResponse(response, BaseUser::class.java) { resp, respBody ->
            handleResponse(resp, respBody)
        }
    }

}
