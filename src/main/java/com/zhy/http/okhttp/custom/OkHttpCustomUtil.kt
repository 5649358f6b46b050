/*
 * Fetches the device's public IP once from a fixed endpoint and spreads it to the rest of the
 * client. initOkHttp starts an asynchronous GET whose "ip" field goes to setRealIp. setRealIp
 * stores the IP, puts it into the shared commonHeaders map and calls every registered listener.
 * addCommonHeaderInterceptor reads that map on each request, so headers added later apply to
 * requests sent after that point.
 */
package com.zhy.http.okhttp.custom

import android.util.Log
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.callback.StringCallback
import okhttp3.Call
import okhttp3.Interceptor
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object OkHttpCustomUtil {

    private const val TAG = "OkHttpCustomUtil"

    private const val INTERNET_URL = "https://g.origin-cdn.example/base/support/ip"

    private const val COMMON_WX_REAL_IP = "wx-real-ip"

    private var internetIp = ""

    private val ipListeners: MutableList<(String) -> Unit> by lazy { arrayListOf() }

    private val commonHeaders: MutableMap<String, String> = ConcurrentHashMap()


    /**
     * 增加通用公参header
     */
    @JvmField
    val addCommonHeaderInterceptor = Interceptor {
        val request = it.request().newBuilder()
        // addHeader appends, so a key already on the request ends up with two values rather than
        // being replaced.
        commonHeaders.entries.forEach { entry ->
            request.addHeader(entry.key, entry.value)
        }
        it.proceed(request.build())
    }

    @JvmStatic
    fun addCommonHeader(key:String, value:String){
        // A second call with the same key overwrites the earlier value.
        commonHeaders[key] = value
    }

    @JvmStatic
    fun addIpListener(listener : (String) -> Unit){
        // Listeners added after setRealIp has already run are not called for that IP; they only
        // hear about later non-empty values.
        ipListeners.add(listener)
    }

    @JvmStatic
    fun getInternetIp() :String{
        // Stays empty until a non-empty IP reaches setRealIp.
        return internetIp
    }

    @JvmStatic
    fun initOkHttp(){
        loadWxRealIpHeader()
    }


    private fun loadWxRealIpHeader(){
        OkHttpUtils.get().url(INTERNET_URL).build().execute(object : StringCallback(){
            override fun onResponse(response: String, id: Int) {
                try {
                    val jsonObject = JSONObject(response)
                    // optString returns an empty string when "ip" is missing, and setRealIp then
                    // ignores it.
                    val s = jsonObject.optString("ip")
                    setRealIp(s)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onError(call: Call, e: Exception, id: Int) {

            }

        })
    }

    fun setRealIp(internetIp: String){
        Log.d(TAG, "internetIp = $internetIp")
        // Empty input is skipped, so the previous IP, header and listener state stay unchanged.
        if (internetIp.isNotEmpty()){
            this.internetIp = internetIp
            addCommonHeader(COMMON_WX_REAL_IP, internetIp)
            ipListeners.forEach { it.invoke(internetIp) }
        }
    }
}
