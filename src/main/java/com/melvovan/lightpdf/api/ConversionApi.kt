/*
 * Sends requests to the server's conversion-task endpoints. createConversionTask turns an uploaded
 * document, image or CAD file into a PDF. createConversionTaskWithPassword turns a resource into
 * another format and can pass a password. queryConversionTask fetches a task's progress by id.
 * Each call joins the host URL with a path and adds the logged-in user's bearer token from
 * LoginManager as a header. It merges its own parameters with the fixed defaults through
 * combineParams, and parseResponse maps the reply to a bean.
 */
package com.melvovan.lightpdf.api

import android.util.Log
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.melvovan.lightpdf.account.LoginManager
import com.melvovan.lightpdf.common.bean.ConvertTaskProgressInfo
import com.melvovan.lightpdf.common.bean.FuncTaskInfo
import com.pelnemex.account.config.AccountConfig
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import org.json.JSONException
import java.io.IOException

class ConversionApi : BaseApi() {

    /**
     * Target formats for password conversions, mapped to a numeric code by toTypeCode and to a
     * format string by toFileExtension.
     */
    enum class OtherType {
        ToWord,
        ToExcel,
        ToPPT,
        ToImage,
        ToTxt
    }

    /**
     * These values go into every request through combineParams, with the language taken from
     * LocalEnvUtil at call time.
     */
    override fun getDefaultParams(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            put("product_id", "496")
            val lang = LocalEnvUtil.getLanguage()
            put("language", lang)
            put("cli_os", "android")
        }
    }

    /**
     * With no logged-in user or no api_token, the map stays empty and the request carries no
     * Authorization header.
     */
    override fun getHeader(): MutableMap<String, String> {
        return mutableMapOf<String, String>().apply {
            val token = LoginManager.userInfo?.api_token
            if (token != null) {
                put("Authorization", AccountConfig.addBearer(token))
            }
        }
    }

    override fun getHostUrl(): String {
        return AppConfig.getCommonHost() + "/app/lightpdf/v2"
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun queryConversionTask(taskId: String): ConvertTaskProgressInfo {
        // The task id is placed in the path as given, with no encoding.
        val helper = "/tasks/conversion/$taskId"
        val url = getHostUrl() + helper
        val response = OkHttpUtils.get()
            .url(url)
            .headers(getHeader())
            .params(combineParams(null))
            .build()
            .execute()
        return parseResponse(response, ConvertTaskProgressInfo::class.java)
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun createConversionTask(resourceId:String, path:String, isProxy:Boolean): FuncTaskInfo? {
        val params = mutableMapOf<String, String>()
        val type = getConvertType(path)
        Log.d("ConversionApi", "convertType type:$type" + " host:" + getHostUrl())
        // getConvertType returns 0 for unknown extensions, so "notes.txt" returns null here and no
        // request is sent.
        if (type !in 10..14) {
            return null
        }
        params["type"] = type.toString()
        params["format"] = "pdf"
        params["resource_id"] = resourceId
        // isProxy true sends "0", otherwise "1".
        params["document_upload"] = if (isProxy) { "0"} else { "1" }

        val helper = "/tasks/conversion"
        val url = getHostUrl() + helper
        val response = OkHttpUtils.post()
            .url(url)
            .headers(getHeader())
            .params(combineParams(params))
            .build()
            .execute()
        return parseResponse(response, FuncTaskInfo::class.java)
    }

    @Throws(WXNetworkException::class, IOException::class, JSONException::class)
    fun createConversionTaskWithPassword(resourceId:String, type:OtherType, password:String): FuncTaskInfo? {
        val toType = toTypeCode(type)
        val params = mutableMapOf<String, String>()
        Log.d("ConversionApi", "convertType type:$type" + " host:" + getHostUrl())
        params["type"] = toType.toString()
        params["format"] = toFileExtension(type)
        params["resource_id"] = resourceId
        params["document_upload"] = "0"
        // A blank password is left out of the request instead of being sent empty.
        if (password.isNotBlank()) {
            params["password"] = password
        }

        val helper = "/tasks/conversion"
        val url = getHostUrl() + helper
        val response = OkHttpUtils.post()
            .url(url)
            .headers(getHeader())
            .params(combineParams(params))
            .build()
            .execute()
        return parseResponse(response, FuncTaskInfo::class.java)

    }

    /**
     * Codes are 1–4 and 6; 5 is not produced by any value here.
     */
    private fun toTypeCode(type: OtherType): Int {
        val toType = when (type) {
            OtherType.ToWord -> 1
            OtherType.ToExcel -> 2
            OtherType.ToPPT -> 3
            OtherType.ToImage -> 4
            OtherType.ToTxt -> 6
        }
        return toType
    }

    /**
     * Checks run top to bottom and the first match wins. The suffixes have no dot, so
     * "report.DOCX" gives 10, and a path ending in "mydoc" also gives 10.
     */
    private fun getConvertType(path: String): Int {
        return if (pathEndWith(path, arrayOf("docx", "doc"))) {
            10 //word
        } else if (pathEndWith(path, arrayOf("xlsx", "xls"))) {
            11 //excel
        } else if (pathEndWith(path, arrayOf("pptx", "ppt"))) {
            12 //ppt
        } else if (pathEndWith(path, arrayOf("png", "jpg", "jpeg", "gif", "bmp"))) {
            13 //图片
        } else if (pathEndWith(path, arrayOf("dwg", "dxf"))) {
            14 //CAD
        } else {
            0
        }
    }

    private fun pathEndWith(filePath: String, types: Array<String>): Boolean {
        for (end in types) {
            // The second argument ignores case, so "PNG" matches "png".
            if (filePath.endsWith(end, true)) {
                Log.d("ConversionApi", "pathEndWith filePath:${filePath} end:${end}")
                return true
            }
        }
        return false
    }

    /**
     * The returned string is sent as the "format" parameter alongside the code from toTypeCode.
     */
    private fun toFileExtension(type: OtherType): String {
        val toType = when (type) {
            OtherType.ToWord -> "docx"
            OtherType.ToExcel -> "xlsx"
            OtherType.ToPPT -> "pptx"
            OtherType.ToImage -> "png"
            OtherType.ToTxt -> "txt"
        }
        return toType
    }
}
