/*
 * Redeems an activation code with the VIP service and reports loading and the result through
 * LiveData. activateCode posts a loading state, then sends code as a form POST to the codes path.
 * The request carries the bearer token header and the device and version fields from
 * getDefaultParams, passed through combineParams. WXNetCallback runs handleResponse and fills both
 * LiveData objects.
 */
package com.melvovan.lightpdf.common.api

import android.os.Build
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.DeviceUtil
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.vip.config.VipConfig
import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.util.GlobalData
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.model.State

class UserApi : BaseApi() {

    override fun getHostUrl(): String {
        return VipConfig.getVipUrl("/v2")
    }

    override fun getHeader(): MutableMap<String, String> {
        // A fresh map is built rather than extending super.getHeader(), so this map holds only
        // Authorization, read from GlobalData.token at call time.
        val headers = mutableMapOf<String, String>()
        headers["Authorization"] = AccountConfig.addBearer(GlobalData.token)
        return headers
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val params = mutableMapOf<String, String>()
        params["product_id"] = "496"
        params["app_version"] = AppConfig.version().versionName
        params["platform"] = "android"
        params["app_type"] = AppConfig.meta().appType
        // The device hash needs the application context, so GlobalApplication.context must be set
        // before this runs.
        params["device_hash"] = DeviceUtil.getNewDeviceId(GlobalApplication.context)
        params["os_name"] = Build.VERSION.CODENAME.toString()
        // For example, SDK_INT 33 gives os_version "Android 33".
        params["os_version"] = "Android " + Build.VERSION.SDK_INT

        return params
    }

    fun activateCode(code: String, liveData: MutableLiveData<Boolean>, liveDataState: MutableLiveData<State>) {
        val params = mutableMapOf<String, String>()
        params["code"] = code

        liveDataState.postValue(State.loading())
        OkHttpUtils.post().run {
            url("${getHostUrl()}/codes").run {
                changeMethod(null)
                headers(getHeader())
                params(combineParams(params))
                build().execute(BaseApi.WXNetCallback<Boolean>(liveData, liveDataState, Boolean::class.javaObjectType) { response, data ->
                    handleResponse(response, data)
                })

            }
        }
    }
}
