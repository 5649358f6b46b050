package com.pelnemex.common.oss.upload

import android.content.Context
import androidx.annotation.WorkerThread
import android.util.Base64
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.oss.data.BatchResultData
import com.pelnemex.common.oss.data.ErrorData
import com.pelnemex.common.oss.data.PutRequestModel
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.helper.AuthorizationApi
import com.pelnemex.common.oss.helper.OssUtil
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import java.io.File

/**
 * OSS 上传：先向网关 `{servicePath}/authorizations/oss` 取上传授权（bucket、对象名、回调），
 * 再把每个文件以表单上传（PostObject，带 base64 的 callback 字段）发到 `{endpoint}/{bucket}`，
 * 回调的结果即 [ResultData]（resource_id、url）。
 * Uploads files in batches of ten; each batch first asks the gateway for its authorisation.
 * Handler calls run on the calling thread, before [start] returns.
 */
class OssUploader private constructor(private val builder: Builder) {

    companion object {
        @JvmStatic
        fun getFileBuilder(filePath: String): Builder = Builder(listOf(filePath))

        @JvmStatic
        fun getFileBuilder(filePaths: List<String>): Builder = Builder(filePaths)
    }

    class Builder(internal val filePaths: List<String>) {
        internal var servicePath = ""
        internal var token = ""
        internal val callbackParams = mutableMapOf<String, String>()
        internal val authHeaders = mutableMapOf<String, String>()

        fun setGatewayServicePath(path: String) = apply { servicePath = path }

        fun setAuthorizationToken(token: String) = apply { this.token = token }

        fun addCallbackParam(key: String, value: String) = apply { callbackParams[key] = value }

        fun addAuthHeaderParam(key: String, value: String) = apply { authHeaders[key] = value }

        fun build() = OssUploader(this)
    }

    /**
     * 同步上传全部文件，返回每批的结果；某个文件失败时记入该批的 error 并回调 onFailure
     */
    @WorkerThread
    fun start(context: Context, handler: ProgressHandler?): List<BatchResultData> {
        val models = builder.filePaths.map { PutRequestModel(it, OssUtil.getFileName(it)) }
        val results = mutableListOf<BatchResultData>()
        var index = 0
        for (batch in OssUtil.getBatches(models)) {
            val batchResult = BatchResultData()
            results.add(batchResult)
            val headers = builder.authHeaders.toMutableMap()
            headers["Authorization"] = "Bearer " + builder.token
            val auth = try {
                AuthorizationApi(AppConfig.getCommonHost() + builder.servicePath, headers)
                    .getOssAuthConfig(OssUtil.toAuthJson(batch))
            } catch (e: Exception) {
                batchResult.error = ErrorData(-1, "authorization failed", e)
                batch.forEach { handler?.onFailure(index++, batchResult.error?.cause) }
                continue
            }
            val list = mutableListOf<ResultData>()
            for (model in batch) {
                val file = File(model.filePath)
                try {
                    val callback = JsonObject().apply {
                        addProperty("callbackUrl", auth.callback.url)
                        addProperty("callbackBody", OssUtil.addCustomParams(auth.callback.body, builder.callbackParams))
                        addProperty("callbackBodyType", auth.callback.type)
                    }
                    val response = OkHttpUtils.post()
                        .url(auth.endpoint + "/" + auth.bucket)
                        .addParams("key", auth.objects?.get(model.fileName) ?: model.fileName)
                        .addParams("OSSAccessKeyId", auth.credential.accessKeyId)
                        .addParams("x-oss-security-token", auth.credential.securityToken)
                        .addParams("callback", Base64.encodeToString(callback.toString().toByteArray(), Base64.NO_WRAP))
                        .addByteArray("file", model.fileName, "application/octet-stream".toMediaTypeOrNull(), file.readBytes())
                        .build()
                        .execute()
                    // 回调结果 {status,message,data}；data 按字段读入 ResultData（其 error 字段不经 Gson 反射）
                    val body = JsonParser.parseString(response.body?.string().orEmpty()).asJsonObject
                    if (body.get("status")?.asInt != 200) {
                        throw IllegalStateException("upload status ${body.get("status")}: ${body.get("message")}")
                    }
                    val data = body.getAsJsonObject("data")
                    val result = ResultData(
                        data.get("filename")?.asString, data.get("resource_id")?.asString,
                        data.get("size")?.asInt ?: 0, data.get("type")?.asInt ?: 0, data.get("url")?.asString, data
                    )
                    list.add(result)
                    handler?.onProgress(index, file.length(), file.length())
                    handler?.onSuccess(index, result)
                } catch (e: Exception) {
                    batchResult.error = ErrorData(-2, "upload failed: ${model.filePath}", e)
                    handler?.onFailure(index, batchResult.error?.cause)
                }
                index++
            }
            batchResult.resultData = list
        }
        return results
    }
}
