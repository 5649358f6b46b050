/*
 * Builder collects the file paths, gateway path, bearer token, extra callback fields and extra
 * authorization headers. OssUploader keeps that Builder itself, so later changes to it affect
 * later start() calls. start turns the paths into batches, gets credentials and object keys for
 * each batch, and hands each file to putObject. putObject signs the request and streams the file
 * through ProgressBody. A running index ties every handler callback to one file across all
 * batches.
 */
package com.pelnemex.common.oss.upload

import android.content.Context
import android.util.Base64
import androidx.annotation.WorkerThread
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.oss.data.AuthData
import com.pelnemex.common.oss.data.BatchResultData
import com.pelnemex.common.oss.data.ErrorData
import com.pelnemex.common.oss.data.OssResultData
import com.pelnemex.common.oss.data.PutRequestModel
import com.pelnemex.common.oss.data.ResultData
import com.pelnemex.common.oss.helper.AuthorizationApi
import com.pelnemex.common.oss.helper.OssUtil
import com.zhy.http.okhttp.OkHttpUtils
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okio.BufferedSink
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * OSS 上传：先向网关 `/authorizations/oss` 申请临时凭证与对象名（每批最多 10 个文件），再逐个以签名的 PUT
 * 上传到 OSS，并带上上传回调（x-oss-callback）；OSS 回调网关后把网关的回答（resource_id、url…）作为 PUT 的返回。
 * Uploads files through the gateway's OSS credentials; start() blocks and calls the handler on the calling thread.
 */
class OssUploader private constructor(private val builder: Builder) {

    companion object {
        private const val OCTET_STREAM = "application/octet-stream"

        @JvmStatic
        fun getFileBuilder(filePath: String): Builder = Builder(listOf(filePath))

        @JvmStatic
        fun getFileBuilder(filePaths: List<String>): Builder = Builder(filePaths)
    }

    class Builder(internal val filePaths: List<String>) {
        internal var gatewayServicePath = ""
        internal var authorizationToken = ""
        /**
         * LinkedHashMap keeps insertion order. A repeated key keeps its position but takes the new
         * value.
         */
        internal val callbackParams = LinkedHashMap<String, String>()
        internal val authHeaderParams = LinkedHashMap<String, String>()

        fun setGatewayServicePath(path: String) = apply { gatewayServicePath = path }

        fun setAuthorizationToken(token: String) = apply { authorizationToken = token }

        fun addCallbackParam(key: String, value: String) = apply { callbackParams[key] = value }

        fun addAuthHeaderParam(key: String, value: String) = apply { authHeaderParams[key] = value }

        fun build() = OssUploader(this)
    }

    private val gson = Gson()

    /**
     * 按批上传，返回每批的结果；一个文件失败时其 ResultData 带 error 且无 resourceId
     */
    @WorkerThread
    fun start(context: Context, handler: ProgressHandler?): List<BatchResultData> {
        val models = builder.filePaths.map { PutRequestModel(it, OssUtil.getFileName(it)) }
        val results = ArrayList<BatchResultData>()
        var index = 0
        for (batch in OssUtil.getBatches(models)) {
            val batchResult = BatchResultData()
            results.add(batchResult)
            // Copied for each batch, so the bearer token is added without changing the builder's
            // map. It also replaces any Authorization entry added through addAuthHeaderParam.
            val headers = LinkedHashMap(builder.authHeaderParams)
            headers["Authorization"] = "Bearer ${builder.authorizationToken}"
            val auth = try {
                AuthorizationApi(AppConfig.getCommonHost() + builder.gatewayServicePath, headers)
                    .getOssAuthConfig(OssUtil.toAuthJson(batch))
            } catch (e: Exception) {
                batchResult.error = ErrorData(-1, "authorization failed", e)
                // On authorization failure, each file of the batch still gets one onFailure with
                // its own index, which keeps later indexes aligned. resultData stays unset for
                // that batch.
                batch.forEach { _ -> handler?.onFailure(index++, batchResult.error?.cause) }
                continue
            }
            val list = ArrayList<ResultData>()
            for (model in batch) {
                // Any exception from one upload becomes an error result, so one bad file does not
                // stop the rest of the batch.
                val result = try {
                    putObject(auth, model, index, handler)
                } catch (e: Exception) {
                    ResultData.getInstance().apply { error = ErrorData(-1, "upload failed", e) }
                }
                if (result.error == null) {
                    handler?.onSuccess(index, result)
                } else {
                    handler?.onFailure(index, result.error?.cause)
                }
                list.add(result)
                index++
            }
            batchResult.resultData = list
        }
        return results
    }

    private fun putObject(auth: AuthData, model: PutRequestModel, index: Int, handler: ProgressHandler?): ResultData {
        val file = File(model.filePath)
        // Keys are looked up by upload file name, so two paths with the same name get the same
        // object key.
        val objectKey = auth.objects?.get(model.fileName)
            ?: return ResultData.getInstance().apply { error = ErrorData(-1, "no object key for ${model.fileName}") }
        val callback = JsonObject().apply {
            addProperty("callbackUrl", auth.callback.url)
            addProperty("callbackBody", OssUtil.addCustomParams(auth.callback.body, builder.callbackParams))
            addProperty("callbackBodyType", auth.callback.type)
        }
        // RFC 1123 date in GMT with Locale.US, so day and month names are English. The same string
        // goes into both the signature and the Date header, so the server can recompute the
        // signature.
        val date = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }.format(Date())
        // sortedMapOf orders the x-oss headers by name, as the canonical string requires, so
        // x-oss-callback comes before x-oss-security-token.
        val ossHeaders = sortedMapOf(
            "x-oss-callback" to Base64.encodeToString(callback.toString().toByteArray(), Base64.NO_WRAP),
            "x-oss-security-token" to auth.credential.securityToken
        )
        // 签名：VERB\nContent-MD5\nContent-Type\nDate\n{x-oss-*}/bucket/object
        val stringToSign = "PUT\n\n$OCTET_STREAM\n$date\n" +
                ossHeaders.entries.joinToString("") { "${it.key}:${it.value}\n" } + "/${auth.bucket}/$objectKey"
        val mac = Mac.getInstance("HmacSHA1")
        mac.init(SecretKeySpec(auth.credential.accessKeySecret.toByteArray(), "HmacSHA1"))
        // HMAC-SHA1 keyed with the temporary secret, Base64-encoded without line breaks so it fits
        // in one header.
        val signature = Base64.encodeToString(mac.doFinal(stringToSign.toByteArray()), Base64.NO_WRAP)

        // The body's content type equals the one signed above, and Content-MD5 is empty in both.
        val request = Request.Builder().url(objectUrl(auth, objectKey))
            .put(ProgressBody(file, index, handler))
            .header("Date", date)
            .header("Authorization", "OSS ${auth.credential.accessKeyId}:$signature")
            .apply { ossHeaders.forEach { header(it.key, it.value) } }
            .build()
        OkHttpUtils.getInstance().okHttpClient.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            // A non-2xx reply keeps the HTTP code and the raw body as the error.
            if (!response.isSuccessful) {
                return ResultData.getInstance().apply { error = ErrorData(response.code, body) }
            }
            val ossResult = gson.fromJson(body, OssResultData::class.java)
            // A 2xx reply can still carry a failing status in the parsed body; only 200 counts as
            // success.
            if (ossResult.status != 200) {
                return ResultData.getInstance().apply { error = ErrorData(ossResult.status, ossResult.message) }
            }
            return ossResult.data.apply {
                // The body is parsed a second time as a raw tree, so fields the data class does
                // not map remain available.
                dataJson = gson.fromJson(body, JsonObject::class.java).getAsJsonObject("data")
            }
        }
    }

    /**
     * 对象地址：bucket 作为子域名；endpoint 是 IP 时放在路径里
     */
    private fun objectUrl(auth: AuthData, objectKey: String): String {
        val endpoint = auth.endpoint.toHttpUrl()
        val host = endpoint.host
        val url = endpoint.newBuilder()
        // A host made only of digits and dots, or containing a colon as IPv6 literals do, stays as
        // the host and gets the bucket as the first path segment. A name host H becomes bucket.H.
        // addPathSegments splits the key on slashes.
        if (host.all { it.isDigit() || it == '.' } || host.contains(':')) {
            url.addPathSegment(auth.bucket)
        } else {
            url.host("${auth.bucket}.$host")
        }
        return url.addPathSegments(objectKey).build().toString()
    }

    /**
     * 写出文件内容并报告进度
     */
    private class ProgressBody(
        private val file: File,
        private val index: Int,
        private val handler: ProgressHandler?
    ) : RequestBody() {
        override fun contentType(): MediaType = OCTET_STREAM.toMediaType()

        /**
         * A fixed length lets OkHttp send Content-Length instead of using chunked encoding.
         */
        override fun contentLength(): Long = file.length()

        override fun writeTo(sink: BufferedSink) {
            val total = file.length()
            var current = 0L
            val buffer = ByteArray(64 * 1024)
            file.inputStream().use { input ->
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    sink.write(buffer, 0, read)
                    current += read
                    // Progress is cumulative after each chunk of up to 64 KiB; a 150 KiB file
                    // typically reports 64, 128 and 150 KiB. The total is the length read before
                    // copying starts.
                    handler?.onProgress(index, current, total)
                }
            }
        }
    }
}
