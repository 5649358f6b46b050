/*
 * Lets a request through unless it returns 401 or 403; then it gets an anonymous token from
 * AnonLoginManager and retries once with it as the Authorization header, or fails.
 */
package com.melvovan.lightpdf.login

import android.util.Log
import com.pelnemex.account.config.AccountConfig
import com.zhy.http.okhttp.api.WXNetworkException
import okhttp3.Interceptor
import okhttp3.Response

class AnonLoginInterceptor : Interceptor {

    private val tag = "AnonLoginInterceptor"

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        when (response.code) {
            401, 403 -> {
                Log.d(tag, "401 request:$request response:$response")
                // Runs the blocking login on the calling network thread; an empty string means the
                // login failed.
                val anonToken = AnonLoginManager.startAnonLogin()
                if (anonToken.isNotEmpty()) {
                    val newToken = AccountConfig.addBearer(anonToken)
                    val newRequest = request.newBuilder()
                        .header("Authorization", newToken)
                        .build()
                    // The first response is closed before the retry so its body and connection are
                    // released.
                    response.close()
                    return chain.proceed(newRequest)
                } else {
                    response.close()
                    throw WXNetworkException(0, 0, "get anonUser failed")
                }
            }
        }
        return response
    }
}
