/*
 * Gson-mapped response envelope holding a status code, an optional message and an optional typed
 * payload.
 */
package com.zhy.http.okhttp.model

import com.google.gson.annotations.SerializedName

data class ApiResponse<T>(@SerializedName("status")  val status: Int,
                          @SerializedName("message") val message: String?,
                          @SerializedName("data")    val data: T?)
