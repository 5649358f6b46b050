/*
 * Calls the VIP service to fetch a user's VIP info, activate VIP with a license code, and deduct
 * VIP days. Each operation comes in two forms. The asynchronous form posts a loading state and
 * hands the call to WXNetCallback, which delivers results through the given LiveData objects. The
 * blocking form runs the call on the current thread and parses the response itself. Both forms
 * share the same URL, header and parameter building. The token set with setToken decides on every
 * request whether an Authorization header is sent.
 */
package com.pelnemex.vip.api

import android.os.Build
import android.util.Log

import androidx.annotation.WorkerThread
import androidx.lifecycle.MutableLiveData

import com.pelnemex.account.AccountApplication
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.account.utils.RegionUtil
import com.pelnemex.common.DeviceUtil
import com.pelnemex.vip.config.VipConfig
import com.pelnemex.vip.data.VipDeductData
import com.pelnemex.vip.utils.VipUtil
import com.dratalor.commondata.bean.VipInfo
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.State

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Response

import org.json.JSONException

/**
 * @Description:  Vip相关接口
 */
class VipApi : BaseApi() {
    /**
     * Tag for the warning that getHeader logs when no token is set.
     */
    private val logTag = "VipApi"

    /**
     * Stays null until setToken is called. getHeader reads it on every request, so a new token
     * only affects requests built after it is set.
     */
    private var apiToken: String? = null

    /**
     * 获取用户的vip信息
     */
    fun getVipInfo(
        liveData: MutableLiveData<VipInfo>,
        state: MutableLiveData<State>
    ) {
        val map = mutableMapOf<String, String>()
        // The region code goes out as a request parameter and is passed through combineParams
        // together with this class's default parameters.
        map["region"] = RegionUtil.getRegionCode()

        // postValue can be called from any thread, so the loading state can be posted before the
        // request is sent.
        state.postValue(State.loading())

        val url = "${getHostUrl()}/v2/vips"
        val builder = OkHttpUtils.post()
        builder.url(url)
        builder.changeMethod(null)
        builder.headers(getHeader())
        builder.params(combineParams(map))

        // The callback is given the result class and a reference to handleResponse, so the body is
        // read the same way as in the blocking variant.
        builder.build().execute(WXNetCallback(
            liveData, state,
            VipInfo::class.java,
            ::handleResponse
        ))
    }

    /**
     * Blocking variant for worker threads. A parse result of null is turned into a
     * NullPointerException by the trailing !!, in addition to the declared exceptions.
     */
    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    @WorkerThread
    fun getVipInfo(): VipInfo {
        val map = mutableMapOf<String, String>()
        map["region"] = RegionUtil.getRegionCode()

        val url = "${getHostUrl()}/v2/vips"
        val builder = OkHttpUtils.post()
        builder.url(url)
        builder.changeMethod(null)
        builder.headers(getHeader())
        builder.params(combineParams(map))
        val call = builder.build()

        val response = call.execute()
        // The lambda only forwards to handleResponse, so async and blocking calls treat responses
        // the same way.
        return parseResponse(
            response,
            VipInfo::class.java
        ) { response: Response?, body: String? ->
            handleResponse(
                response,
                body
            )
        }!!
    }

    /**
     * 移动端通过license激活vip
     */
    fun activationVip(
        licenseCode: String,
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>
    ) {
        val map = mutableMapOf<String, String>()
        // The license code is sent unchanged under the "code" key. Nothing here checks whether it
        // is empty.
        map["code"] = licenseCode

        state.postValue(State.loading())

        val url = "${getHostUrl()}/v2/codes"
        val builder = OkHttpUtils.post()
        builder.url(url)
        builder.changeMethod(null)
        builder.headers(getHeader())
        builder.params(combineParams(map))

        // The server's answer is parsed as a Boolean, which reports whether activation succeeded.
        builder.build().execute(WXNetCallback(
            liveData, state,
            Boolean::class.java,
            ::handleResponse
        ))
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    @WorkerThread
    fun activationVip(licenseCode: String): Boolean {
        val map = mutableMapOf<String, String>()
        map["code"] = licenseCode

        val url = "${getHostUrl()}/v2/codes"
        val builder = OkHttpUtils.post()
        builder.url(url)
        builder.changeMethod(null)
        builder.headers(getHeader())
        builder.params(combineParams(map))
        val call = builder.build()

        val response = call.execute()
        return parseResponse(
            response,
            Boolean::class.java
        ) { response: Response?, body: String? ->
            handleResponse(
                response,
                body
            )
        }!!
    }

    /**
     *扣除vip天数
     * @param durations 扣除的天数
     * @param deductVip    扣除类型，默认为 "durations"
     */
    fun deductVip(
        durations: Int = 1,
        deductVip: String = "durations",
        liveData: MutableLiveData<VipDeductData>,
        state: MutableLiveData<State>
    ) {
        val map = mutableMapOf<String, String>()
        // The count is sent as text, for example durations = 3 becomes "3". If no arguments are
        // given, the request asks for 1 day with type "durations".
        map["durations"] = "$durations"
        map["deduct_vip"] = deductVip

        state.postValue(State.loading())

        val url = "${getHostUrl()}/client/activations/deduct"
        // Unlike the other calls, this is a PUT. Its combined parameters are written into an
        // explicit form body instead of being passed through params().
        val builder = OkHttpUtils.put()
        builder.url(url)
        builder.headers(getHeader())

        val params = combineParams(map)
        val bodyBuilder = FormBody.Builder()
        // Each combined parameter becomes one form field, in the order the map returns them.
        for ((key, value) in params) {
            bodyBuilder.add(key, value)
        }
        builder.requestBody(bodyBuilder.build())

        builder.build().execute(WXNetCallback(
            liveData, state,
            VipDeductData::class.java,
            ::handleResponse
        ))
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    @WorkerThread
    fun deductVip(durations: Int = 1, deductVip: String = "durations"): VipDeductData {
        val map = mutableMapOf<String, String>()
        map["durations"] = "$durations"
        map["deduct_vip"] = deductVip

        val url = "${getHostUrl()}/client/activations/deduct"
        val builder = OkHttpUtils.put()
        builder.url(url)
        builder.headers(getHeader())

        val params = combineParams(map)
        val bodyBuilder = FormBody.Builder()
        for ((key, value) in params) {
            bodyBuilder.add(key, value)
        }
        builder.requestBody(bodyBuilder.build())
        val call = builder.build()

        val response = call.execute()
        return parseResponse(
            response,
            VipDeductData::class.java
        ) { response: Response?, body: String? ->
            handleResponse(
                response,
                body
            )
        }!!
    }

    /**
     * 设置 api_token
     */
    fun setToken(token: String): VipApi {
        apiToken = token
        // Returns this so calls can be chained, as in setToken(token).getVipInfo().
        return this
    }

    override fun getHostUrl(): String {
        // The endpoint is read each time a URL is built, so a changed VipConfig.endpoint applies
        // to later requests.
        return VipConfig.endpoint
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        map["device_hash"] = DeviceUtil.getNewDeviceId(AccountApplication.getContext())
        // The !! throws a NullPointerException if the application has no product id.
        // builtInAppType on the next line behaves the same way.
        map["product_id"] = AccountApplication.getInstance().proId!!
        map["app_type"] = AccountApplication.getInstance().builtInAppType!!
        map["os_version"] = VipUtil.getOsVersion()
        // The os_name value holds the device brand, not the operating system name.
        map["os_name"] = Build.BRAND
        map["platform"] = "android"
        return map
    }

    override fun getHeader(): MutableMap<String, String> {
        val header = mutableMapOf<String, String>()
        header["Content-Type"] = "application/json; charset=UTF-8"
        // A null or empty token still lets the request go out, but with only the Content-Type
        // header and no Authorization.
        if (apiToken.isNullOrEmpty()) {
            Log.w(logTag, "token未设置，请检查参数或者自己设置拦截器")
            return header
        }
        // AccountConfig.addBearer formats the stored token for the Authorization header.
        header["Authorization"] = AccountConfig.addBearer(apiToken!!)
        return header
    }
}
