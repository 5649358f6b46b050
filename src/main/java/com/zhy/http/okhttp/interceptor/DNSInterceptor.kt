/*
 * Redirects requests for a fixed set of hosts to mirror hosts and fails over between them.
 * useBackup starts with the first mirror instead of the original host. reversed flips the mirror
 * order. onlyUseFirst turns off failover. Only UnknownHostException and ConnectException trigger a
 * move to the next mirror. Each retry is rebuilt from the original request, so rewrites never
 * stack.
 */
package com.zhy.http.okhttp.interceptor

import android.util.Log
import java.net.ConnectException
import java.net.UnknownHostException
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class DNSInterceptor(
    private val useBackup: Boolean = false,
    private val reversed: Boolean = false,
    private val onlyUseFirst: Boolean = false
) : Interceptor {

    private val TAG = "DNSInterceptor"

    private val allHostList = listOf(
        "awvp.origin-cdn.example" to listOf("awvp.mirror-one.example", "awvp.mirror-two.example"),
        "awin.origin-cdn.example" to listOf("awin.mirror-one.example", "awin.mirror-two.example"),
        "awpy.origin-cdn.example" to listOf("awpy.mirror-one.example", "awpy.mirror-two.example"),
        "awpp.origin-cdn.example" to listOf("awpp.mirror-one.example", "awpp.mirror-two.example"),
        "w.origin-cdn.example" to listOf("w.mirror-one.example", "w.mirror-two.example"),
        "aw.origin-cdn.example" to listOf("aw.mirror-one.example", "aw.mirror-two.example"),
        "gw.origin-cdn.example" to listOf("gw.mirror-one.example", "gw.mirror-two.example"),
        "download.origin-cdn.example" to listOf("download.mirror-one.example", "download.mirror-two.example")
    )

    private fun generateNewRequest(
        request: Request,
        url: String,
        oldHost: String,
        newHost: String
    ): Request {
        // Plain string replacement changes every occurrence of the host in the full URL, including
        // any in the path or query.
        val newRequestUrl = url.replace(oldHost, newHost)
        Log.d(TAG, "generateNewRequest newRequestUrl:${newRequestUrl}")
        return request.newBuilder().url(newRequestUrl).build()
    }


    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val url = request.url
        val host = url.host

        // Hosts not in the table pass through untouched.
        val originBean = allHostList.firstOrNull { it.first == host } ?: return chain.proceed(request)
        val backupHosts = if (reversed) {
            originBean.second.reversed()
        } else {
            originBean.second
        }

        if (backupHosts.isEmpty()){
            return chain.proceed(request)
        }


        var newRequest = request
        var index = 0
        if (useBackup) {
            // index counts the mirrors examined, so it ends one past the chosen mirror. With
            // mirrors [a, b] and useBackup, a is used and index is 1. A failure then tries b, and
            // a further failure finds nothing at index 2 and rethrows. Without useBackup, index
            // stays 0, so the original host is tried first, then a, then b.
            val backupHost = backupHosts.first { index++;it.isNotEmpty() }
            newRequest = generateNewRequest(request, url.toString(), host, backupHost)
        }

        // 连接失败时依次尝试后续备用域名
        while (true) {
            try {
                return chain.proceed(newRequest)
            } catch (e: Throwable) {
                // Any other error propagates at once, with no failover.
                if (e is UnknownHostException || e is ConnectException) {
                    Log.d(TAG, "intercept proceed exception:${e}")
                    if (onlyUseFirst) throw e
                    val backupHost = backupHosts.getOrNull(index) ?: throw e
                    newRequest = generateNewRequest(request, url.toString(), host, backupHost)
                    index++
                } else {
                    throw e
                }
            }
        }
    }

}
