/*
 * Sends a user's feedback text to the support endpoint as a form POST and reports progress and the
 * result through two LiveData objects. sendFeedback first posts a loading state. It then builds
 * the request from getHostUrl, getHeader and its own params passed through combineParams. The
 * response goes through handleResponse inside a WXNetCallback that receives both LiveData objects.
 * getDefaultParams supplies the fixed product, language, OS and version fields.
 */
package com.melvovan.lightpdf.common.api

import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.support.config.SupportConfig
import com.melvovan.lightpdf.common.util.GlobalData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.BaseTryApi
import com.zhy.http.okhttp.model.State

class ChatFeedbackApi : BaseTryApi() {
    override fun getHostUrl(): String = SupportConfig.getEndpoint() + "/v2/client"
    fun sendFeedback(
        liveDatas: MutableLiveData<Boolean>,
        liveDataState: MutableLiveData<State>,
        content: String
    ) {
        val params = mutableMapOf<String, String>()
        params["pro_id"] = "496"//终端产品id
        params["content"] = content

        //开始网络请求
        liveDataState.postValue(State.loading())

        OkHttpUtils.post().run {
            url("${getHostUrl()}/reports").run {
                changeMethod(null)
                headers(getHeader())
                params(combineParams(params))
                build().execute(
                    BaseApi.WXNetCallback<Boolean>(
                        liveDatas,
                        liveDataState,
                        Boolean::class.javaObjectType
                    ) { response, data ->
                        handleResponse(response, data)
                    })
            }
        }
    }

    override fun getHeader(): MutableMap<String, String> {
        val headers = mutableMapOf<String, String>()
        // The token is read each time a header is built, so every request carries whatever
        // GlobalData holds at that moment.
        val token: String = GlobalData.token
        headers["Authorization"] = AccountConfig.addBearer(token)

        return headers

    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        //增加对应产品的固定参数（会在所有请求上加上这里的参数）
        params["product_id"] = "496"
        // The language is looked up per call, so a locale change shows up in the next request
        // without restarting.
        params["language"] = LocalEnvUtil.getLanguage()
        params["cli_os"] = "android"
        params["app_version"] = AppConfig.version().versionName

        return params

    }

}
