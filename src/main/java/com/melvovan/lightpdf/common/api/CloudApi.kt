/*
 * A blocking client for the cloud document service: it lists, renames, deletes, shares, favourites
 * and password-protects documents, manages signature image attachments, and moves anonymous device
 * data onto the signed-in account. Every request uses the same pieces: the URL from getHostUrl,
 * the bearer header from getHeader, and a params map merged with getDefaultParams through
 * combineParams. The reply goes through parseResponse with handleResponse as its callback. Most
 * methods call execute() synchronously and return the parsed value or throw, so they block the
 * calling thread. changePermission instead reports through LiveData. Edits to one document share
 * the PUT /documents/{docId} endpoint and differ only by the "type" field.
 */
package com.melvovan.lightpdf.common.api

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.pelnemex.account.config.AccountConfig
import com.pelnemex.common.LocalEnvUtil
import com.pelnemex.common.business.api.AppConfig
import com.google.gson.reflect.TypeToken
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.clouddoc.websocket.bean.ImageAttachModel
import com.melvovan.lightpdf.common.bean.CloudVersionModel
import com.melvovan.lightpdf.common.bean.LightPDFCommonPage
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.login.AnonLoginManager
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseTryApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.model.CommonPage
import com.zhy.http.okhttp.model.State
import okhttp3.FormBody
import org.json.JSONArray

/**
 * Inherits combineParams, parseResponse, handleResponse, the WXNetCallback wrapper and the retry
 * defaults from BaseTryApi; this class only supplies the host, header, default params and
 * endpoint-specific requests.
 */
class CloudApi : BaseTryApi() {

    companion object {
        /**
         * Values changePermission sends verbatim as the "permission" form field.
         */
        const val PERMISSION_NONE = 0
        const val PERMISSION_READ = 1
        const val PERMISSION_EDIT = 2
    }

    override fun getHostUrl(): String {
        // All endpoint URLs below are built by appending a path to this base, so changing it moves
        // every request.
        return AppConfig.getCommonHost() + "/app/lightpdf/v2"
    }

    override fun getHeader(): MutableMap<String, String> {
        val headerMap = mutableMapOf<String, String>()
        // The token is read from GlobalData on each call, so a token replaced after login takes
        // effect from the next request without recreating CloudApi.
        headerMap["Authorization"] = AccountConfig.addBearer(GlobalData.token)
        return headerMap
    }

    override fun getDefaultParams(): MutableMap<String, String> {
        val map = mutableMapOf<String, String>()
        // Fixed product id sent with every request once combineParams merges these defaults into
        // the endpoint's own params.
        map["product_id"] = "496"
        map["language"] = LocalEnvUtil.getLanguage()
        map["cli_os"] = "android"
        map["app_version"] = AppConfig.version().versionName
        return map
    }

    /**
     * 获取文件列表
     */
    fun getDocuments(
        page: Int = 1,
        pageSize: Int = 10,
        keyword: String? = null,
        type: Int = 0
    ): LightPDFCommonPage {
        // Lists documents via GET; page, per_page and type go in the query string.
        val url = getHostUrl() + "/documents"
        val params = mutableMapOf<String, String>()
        // A null keyword omits the field entirely, while an empty string is still sent as
        // keyword=.
        if (keyword != null) {
            params["keyword"] = keyword
        }
        params["page"] = page.toString()
        params["per_page"] = pageSize.toString()
        params["type"] = type.toString()
        val getBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
            combineParams(params)
        )
        val result = getBuilder.build().execute()
        val documents = parseResponse<LightPDFCommonPage>(
            result, LightPDFCommonPage::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
        Log.d("getDocuments", "data:$documents")
        // Paging fields are overwritten with the request arguments rather than taken from the
        // reply. For example, page=2 with pageSize=10 gives curPage 2 and pageCount 10, so
        // pageCount holds the page size asked for.
        documents.curPage = page
        documents.pageCount = pageSize
        return documents
    }

    /**
     * 删除文件
     */
    fun deleteFile(docId: String): Boolean {
        val url = getHostUrl() + "/documents"
        val params = mutableMapOf<String, String>()
        // The single id is wrapped in a JSON array, so the form field reads items=["<docId>"], the
        // same list shape the signature endpoints use.
        val jsonArray = JSONArray()
        jsonArray.put(docId)
        params["items"] = jsonArray.toString()
        val okHttpRequestBuilder = OkHttpUtils.delete().url(url).headers(getHeader())
            .requestBody(
                FormBody.Builder().apply {
                    // The DELETE carries its params, defaults included, in a form body instead of
                    // the query string.
                    combineParams(params).forEach { item ->
                        add(item.key, item.value)
                    }
                }.build()
            )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    /**
     * 修改文件名
     * @param docId 文档ID
     * @param name 新文件名
     * @return 新文件名
     */
    fun cloudFileRename(docId: String, name: String): String {
        val url = getHostUrl() + "/documents/$docId"
        val params = mutableMapOf<String, String>()
        params["filename"] = name
        // Type 1 selects the rename operation on the shared document-update endpoint.
        params["type"] = "1"
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        // The reply is read as an untyped map and only its "filename" entry is returned. A missing
        // or null entry yields "", and a non-string value fails the cast with ClassCastException.
        return parseResponse<Map<*, *>>(
            result, Map::class.java
        ) { response, result ->
            handleResponse(response, result)
        }["filename"] as String? ?: ""
    }

    /**
     * 修改文件权限
     * @param docId 文档ID
     * @param permission 权限：PERMISSION_NONE、PERMISSION_READ、PERMISSION_EDIT
     */
    fun changePermission(
        docId: String,
        permission: Int,
        liveData: MutableLiveData<Boolean>,
        state: MutableLiveData<State>
    ) {
        val url = getHostUrl() + "/documents/$docId"
        val params = mutableMapOf<String, String>()
        params["permission"] = permission.toString()
        // Type 2 selects the permission change on the shared endpoint.
        params["type"] = "2"
        // Loading is posted before the request is built, so observers see it even if building the
        // request throws.
        state.postValue(State.loading())
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        // This execute takes a callback and so returns without a result. The outcome reaches
        // liveData and state only through the WXNetCallback built from them and handleResponse.
        okHttpRequestBuilder.build().execute(
            WXNetCallback(liveData, state, Boolean::class.java) { response, result ->
                handleResponse(response, result)
            }
        )
    }

    /**
     * 修改文件的收藏状态
     */
    fun collectDocument(docId: String, collect: Int): Boolean {
        val url = getHostUrl() + "/documents/$docId"
        val params = mutableMapOf<String, String>()
        params["collect"] = collect.toString()
        // Type 4 selects the favourite toggle; the collect value is passed through unchecked.
        params["type"] = "4"
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    /**
     * 根据资源ID查询文档ID
     */
    fun findDocIdByResId(resId: String): String {
        val url = getHostUrl() + "/documents/find"
        val params = mutableMapOf<String, String>()
        params["resource_id"] = resId
        val getBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
            combineParams(params)
        )
        val result = getBuilder.build().execute()
        val resultMap = parseResponse<Map<*, *>>(
            result, Map::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
        // A reply without a string document_id yields "", so callers must treat an empty string as
        // not found.
        return resultMap["document_id"] as String? ?: ""
    }

    /**
     * 获取云文档版本信息，参数为空时抛出异常
     */
    fun getDocumentVersion(nowVersion: String): CloudVersionModel {
        // Rejects an empty version before any network call, using code -777, the same code
        // postImageAnnotationFile uses for a malformed reply.
        if (nowVersion.isEmpty()) {
            throw WXNetworkException(-777, 0, "nowVersion is empty")
        }
        val url = getHostUrl() + "/documents/version"
        val params = mutableMapOf<String, String>()
        params["page_version"] = nowVersion
        val getBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
            combineParams(params)
        )
        val result = getBuilder.build().execute()
        return parseResponse(
            result, CloudVersionModel::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    /**
     * 上传所有签名附件id获取签名列表，失败时按默认次数重试
     */
    fun getAllImageAnnotationModel(docId: String, attachIds: List<String>): CommonPage<ImageAttachModel> {
        val url = getHostUrl() + "/signatures/document/$docId"
        val params = mutableMapOf<String, String>()
        val jsArray = JSONArray()
        attachIds.forEach {
            jsArray.put(it)
        }
        // All attachment ids travel as one JSON array string in the items query parameter; an
        // empty list sends [].
        params["items"] = jsArray.toString()
        // Retries up to maxTryTime + 1 attempts in total, because the loop runs while currentTime
        // <= maxTryTime. For example, a maxTryTime of 3 gives attempts 0, 1, 2 and 3.
        val maxTryTime = defaultMaxTryTime
        val retryWaitingTime = defaultRetryWaitingTime
        var currentTime = 0
        var lastException: Exception? = null
        while (currentTime <= maxTryTime) {
            try {
                // The builder is rebuilt on each attempt, so the header picks up a token refreshed
                // between retries.
                val getBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
                    combineParams(params)
                )
                // Only the first page of 10 is requested and the paging fields are set to match.
                // This method does not fetch any signatures the server puts on later pages.
                getBuilder.addParams("page", 1.toString())
                getBuilder.addParams("per_page", 10.toString())
                val result = getBuilder.build().execute()
                val data =
                    parseResponse<CommonPage<ImageAttachModel>>(
                        result, object : TypeToken<CommonPage<ImageAttachModel>>() {}.type
                    ) { response, result ->
                        handleResponse(response, result)
                    }
                var model = data as CommonPage<ImageAttachModel>
                model.curPage = 1
                model.pageCount = 10
                return model
            } catch (e: Exception) {
                lastException = e
                Log.d("test", "retry currentTime:$currentTime")
            }
            // The thread sleeps after every failed attempt, including the final one, so a total
            // failure takes the sum of all waits before it throws.
            currentTime++
            Thread.sleep(retryWaitingTime)
        }
        // The fallback exception is reached only if the loop never runs, which happens when
        // maxTryTime is negative.
        throw lastException
            ?: WXNetworkException(65399, 404, "BaseTryApi lastException is null,oh my god!so crazy!")
    }

    /**
     * 上传单个签名附件id获取签名列表
     */
    fun getImageAnnotationModel(docId: String, attachId: String): ImageAttachModel {
        val url = getHostUrl() + "/signatures/document/$docId"
        val params = mutableMapOf<String, String>()
        val jsArray = JSONArray()
        jsArray.put(attachId)
        params["items"] = jsArray.toString()
        val getBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
            combineParams(params)
        )
        // Makes the same one-page request as the retrying variant, but tries only once.
        getBuilder.addParams("page", 1.toString())
        getBuilder.addParams("per_page", 10.toString())
        val result = getBuilder.build().execute()
        val data =
            parseResponse<CommonPage<ImageAttachModel>>(
                result, object : TypeToken<CommonPage<ImageAttachModel>>() {}.type
            ) { response, result ->
                handleResponse(response, result)
            }
        var model = data as CommonPage<ImageAttachModel>
        model.curPage = 1
        model.pageCount = 10
        // Returns the first returned signature and throws if items is null or empty. Any further
        // entries are ignored.
        return model.items?.getOrNull(0) ?: throw Exception("getImageAnnotationModel error")
    }

    /**
     * 上传签名文件
     */
    fun postImageAnnotationFile(
        docId: String,
        attachId: String,
        resId: String,
        fileUrl: String
    ): ImageAttachModel {
        val url = getHostUrl() + "/signatures/document"
        val params = mutableMapOf<String, String>()
        params["document_id"] = docId
        params["image_attachment_id"] = attachId
        params["image_resource_id"] = resId
        val okHttpRequestBuilder = OkHttpUtils.post().url(url).changeMethod(null)
            .headers(getHeader()).params(combineParams(params))
        val result = okHttpRequestBuilder.build().execute()
        val resultMap = parseResponse<LinkedHashMap<*, *>>(
            result, LinkedHashMap::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
        // An untyped map holds the JSON number id as a Double, so it is cast and then converted to
        // Long. A missing id throws with the whole map in the message.
        val imageId = (resultMap["id"] as Double?)?.toLong() ?: throw WXNetworkException(
            -777, 0, "/signatures/document response error:$resultMap"
        )
        // The returned model combines the server's new id with the caller's attachId, fileUrl and
        // docId; only the id comes from the reply.
        return ImageAttachModel(imageId, attachId, fileUrl, docId)
    }

    /**
     * 删除签名文件
     */
    fun deleteImageModel(docId: String, attachId: Long): Boolean {
        val url = getHostUrl() + "/signatures/document"
        val params = mutableMapOf<String, String>()
        params["document_id"] = docId
        val jsArray = JSONArray()
        // attachId is a Long here, so the items array holds a JSON number rather than a string.
        jsArray.put(attachId)
        params["items"] = jsArray.toString()
        val okHttpRequestBuilder = OkHttpUtils.delete().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    fun mergeAnonUserDataToUser(): Boolean {
        val url = getHostUrl() + "/documents/merge"
        val params = mutableMapOf<String, String>()
        // Throws before any request when no device id is available, so nothing is merged without
        // it.
        params["device_id"] = AnonLoginManager.getDeviceId() ?: throw Exception("deviceId is null")
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    fun mergeChatDocDataToUser(): Boolean {
        val url = getHostUrl() + "/chatdocs/conversations"
        val params = mutableMapOf<String, String>()
        // Uses the same device id as mergeAnonUserDataToUser but a different endpoint. The two
        // merges are independent, and each must be called for its own data.
        params["device_id"] = AnonLoginManager.getDeviceId() ?: throw Exception("deviceId is null")
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    /**
     * 修改文档密码
     */
    fun changePassword(docId: String, password: String): Boolean {
        val url = getHostUrl() + "/documents/$docId"
        val params = mutableMapOf<String, String>()
        params["password"] = password
        // Type 3 selects the password change; the password is sent as a plain form field in the
        // body.
        params["type"] = "3"
        val okHttpRequestBuilder = OkHttpUtils.put().url(url).headers(getHeader()).requestBody(
            FormBody.Builder().apply {
                combineParams(params).forEach { item ->
                    add(item.key, item.value)
                }
            }.build()
        )
        val result = okHttpRequestBuilder.build().execute()
        return parseResponse(
            result, Boolean::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
    }

    /**
     * 获取文档信息
     */
    fun getDocumentInfo(docId: String, ignoreUpdate: Boolean = true): DocumentInfo {
        val url = getHostUrl() + "/documents/$docId"
        val params = mutableMapOf<String, String>()
        // ignoreUpdate true sends "0" and false sends "1". Callers relying on the default true get
        // "0".
        params["ignore_update"] = if (ignoreUpdate) {
            "0"
        } else {
            "1"
        }
        val okHttpRequestBuilder = OkHttpUtils.get().url(url).headers(getHeader()).params(
            combineParams(params)
        )
        val result = okHttpRequestBuilder.build().execute()
        // The reply is parsed straight into DocumentInfo, and any server error is raised through
        // handleResponse before a value is returned.
        val document = parseResponse<DocumentInfo>(
            result, DocumentInfo::class.java
        ) { response, result ->
            handleResponse(response, result)
        }
        return document
    }
}
