/*
 * Fetches the privacy policy from the support endpoint, either asynchronously into LiveData or
 * synchronously on a worker thread. Both variants build the same GET request, whose query params
 * come from getDefaultParams extended with a product id and a language. The async variant marks
 * the state as loading before sending and leaves later updates to WXNetCallback. The sync variant
 * throws network, IO or JSON errors to its caller instead of swallowing them.
 */
package com.pelnemex.support.api

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportConfig
import com.pelnemex.support.data.PrivacyData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State
import java.io.IOException
import org.json.JSONException

class PrivacyApi : BaseApi() {

    /**
     * Language falls back to "en" when the locale lookup returns an empty string; the product id
     * is read from app metadata on each call.
     */
    override fun getDefaultParams() = super.getDefaultParams().also {
        val productId = AppConfig.meta().proId
        it["product_id"] = productId
        val language = LocalEnvUtil.getLanguage().takeIf {
            it.isNotEmpty()
        } ?: "en"
        it["language"] = language
    }

    override fun getHostUrl() = SupportConfig.getEndpoint()

    fun getPrivacy(
        liveData: MutableLiveData<PrivacyData>,
        state: MutableLiveData<State>
    ) {
        val url = getHostUrl() + apiPath
        // postValue lets a caller on any thread publish the loading state before the request is
        // issued.
        state.postValue(State.loading())
        val call = OkHttpUtils.get().url(url).let {
            it.headers(getHeader())
            it.params(combineParams(null))
            it.build()
        }
        call.execute(WXNetCallback(liveData, state, PrivacyData::class.java) { res, body ->
            handleResponse(res, body)
        })
    }

    @WorkerThread
    @Throws(
        WXNetworkException::class, IOException::class, JSONException::class
    )
    fun getPrivacy(): PrivacyData = run {
        val url = getHostUrl() + apiPath
        val call = OkHttpUtils.get().url(url).let {
            it.headers(getHeader())
            it.params(combineParams(null))
            it.build()
        }
        val response = call.execute()
        parseResponse(response, PrivacyData::class.java) { res, body ->
            handleResponse(res, body)
        }
    }

    private val apiPath get() = "/v2/policies/privacy"

}
