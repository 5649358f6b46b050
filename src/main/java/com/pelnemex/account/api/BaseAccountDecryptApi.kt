/*
 * Gives the BaseDecryptApi-based account APIs the same host and default parameters as
 * BaseAccountApi, and merges those defaults with request parameters into one JSON string.
 */
package com.pelnemex.account.api

import com.pelnemex.account.api.params.CommonParams
import com.pelnemex.account.config.AccountConfig
import com.google.gson.JsonObject
import com.zhy.http.okhttp.api.BaseDecryptApi

open class BaseAccountDecryptApi : BaseDecryptApi(){
    override fun getHostUrl(): String {
        return AccountConfig.getEndpoint()
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        var params = super.getDefaultParams()
        return CommonParams.addAccountBaseParams(params)
    }

    open fun paramsToJson(uploadParamMap: Map<String, String?>?=null):String{
        val json = JsonObject()
        val defaultMap = getDefaultParams()

        for ((key, value) in defaultMap) {
            json.addProperty(key,value)
        }

        // These are added after the defaults, and Gson's addProperty replaces an existing key, so
        // a caller's value wins; a null value becomes JSON null. For example, defaults {a=1} plus
        // {a=2, b=null} give {"a":"2","b":null}, and a null map leaves only the defaults.
        uploadParamMap?.also {
            for ((key, value) in it) {
                json.addProperty(key,value)
            }
        }

        return json.toString()
    }
}
