/*
 * Wraps the chat-with-document HTTP endpoints: embedding files into a conversation, polling task
 * progress, paging histories, tagging, deleting and sharing messages, and streaming answers. Most
 * plain calls build an OkHttpUtils request with the shared header and combined parameters. They
 * run it synchronously with execute() and hand the response to BaseApi.parseResponse, with
 * handleResponse as the body hook, so they block and must run off the main thread. Streaming calls
 * enqueue a raw OkHttp request, read the body line by line on OkHttp's background thread and
 * report through OnResponseListener. The POST streams share the inspectSteam flag, which each
 * resets before its request and which ends the read loop once set.
 */
package com.melvovan.lightpdf.common.api

import android.util.Log
import androidx.annotation.WorkerThread
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.bean.ConversationResultBean
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocUserViewBinder
import com.melvovan.lightpdf.chat.task.ChatConversationBean
import com.melvovan.lightpdf.chat.task.ChatTaskProgressBean
import com.melvovan.lightpdf.common.bean.ChatShareInfo
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.isValidUrl
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.api.BaseApi
import com.zhy.http.okhttp.api.WXNetworkException
import com.zhy.http.okhttp.builder.OtherRequestBuilder
import com.zhy.http.okhttp.model.CommonPage
import com.zhy.http.okhttp.model.State
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.Locale
import okhttp3.Call
import okhttp3.Callback
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Request
import okhttp3.Response
import org.json.JSONArray
import org.json.JSONObject

@StabilityInferred(parameters = 0)
class ChatApi : LightPDFToolsApi() {
    /**
     * Stop flag for the line-reading loops in httpPostSteam and conversationToChatDoc. Each resets
     * it to false right before enqueueing and checks it before every line, and it turns true when
     * a final event (e = 1) arrives. It lives on the instance, so two streams running at once
     * through one ChatApi share it, and setting it to true from outside ends whichever loop reads
     * its next line.
     */
    var inspectSteam = false
    /**
     * Callback set for the streaming calls, invoked on OkHttp's callback thread rather than the
     * caller's. onStart carries the e = 2 payload, onMessage each partial chunk, onResponse the
     * parsed final object, and onFail any transport, server-reported or parsing error. A true
     * result from onMessage stops reading in the POST streams; the SSE readers ignore it.
     */
    interface OnResponseListener<T> {
        fun onStart(message : String)
        fun onResponse(data: T)
        fun onMessage(message : String):Boolean
        fun onFail(e: Exception)
    }
    /**
     * status is sent as the status form field by tagChatMessage, e.g. DISLIKE_IT sends "2".
     */
    enum class MessageTag(val status : Int){
        NO_TAG(0),
        LIKE_IT(1),
        DISLIKE_IT(2)
    }
    /**
     * Reads a server-sent-events GET stream. The URL is the host URL plus apiPath, followed by
     * every default parameter and then each of params, appended as "&key=value" without encoding,
     * so apiPath must supply any leading query part. Each header from getHeader is added. T must
     * be reified because the final and error data lines are decoded with Gson into T::class.java.
     */
    @WorkerThread
    inline fun <reified T> httpGetSteam(apiPath : String, params : List<Pair<String,String>> ?= null, callback : OnResponseListener<T>){
        val urlBuilder = StringBuilder(getHostUrl() + apiPath)
        val client = OkHttpUtils.getInstance().okHttpClient
        getDefaultParams().forEach { param ->
            urlBuilder.append("&").append(param.key).append("=").append(param.value)
        }
        if (params != null) {
            params.forEach { param ->
                urlBuilder.append("&").append(param.first).append("=").append(param.second)
            }
        }
        val urlBuilderStr = urlBuilder.toString()
        val requestBuilder = Request.Builder()
            .url(urlBuilderStr)
        getHeader().forEach { header ->
            requestBuilder.addHeader(header.key,header.value)
        }
        requestBuilder.get()

        // enqueue returns at once; the request runs and both callbacks fire on an OkHttp worker
        // thread.
        client.newCall(requestBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("TTT", "httpGetSteam onFailure:$e")
                callback.onFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                // When the response has no body, no callback fires at all.
                val inputStream = response.body?.charStream()

                if (inputStream != null) {
                    try {
                        // 处理 SSE 数据
                        val reader = inputStream.buffered()
                        // SSE framing: an "event: " line sets the mode for the data lines that
                        // follow it. The flags are never reset, so after "done" every later data
                        // line goes to onResponse, and after "failed" every later data line goes
                        // to onFail; events with other names change nothing. Example: "event:
                        // done" then "data: {...}" yields one onResponse with the decoded T.
                        var line = reader.readLine()
                        var isError = false
                        var isOver = false
                        while (line != null) {
                            Log.d("TTT", "httpGetSteam data:$line")
                            if (line.startsWith("event: ")) {
                                // 获取消息类型
                                when (line.substringAfter("event: ")) {
                                    "done" -> {
                                        isOver = true
                                    }
                                    "failed" -> {
                                        isError = true
                                    }
                                }
                            } else if (line.startsWith("data: ")) {
                                // 获取消息内容
                                val data = line.substringAfter("data: ")
                                // Error payloads are decoded as T too, and the decoded object's
                                // toString becomes the IOException message.
                                if(isError){
                                    val err = Gson().fromJson(data, T::class.java)
                                    callback.onFail(IOException(err.toString()))
                                }else if(isOver){
                                    callback.onResponse(Gson().fromJson(data, T::class.java))
                                }else {
                                    // The Boolean from onMessage is ignored here; the loop runs
                                    // until the stream ends.
                                    callback.onMessage(data)
                                }
                            }
                            line = reader.readLine()
                        }
                    }catch (e : Exception){
                        Log.d("TTT", "httpGetSteam catch:$e")
                        callback.onFail(e)
                    }
                    // Reached after a normal end or a caught error, releasing the connection.
                    response.close()
                }

            }
        })
    }

    /**
     * Streams a POST reply whose lines are each one JSON object. The form body holds the default
     * parameters followed by params, and it is sent to the host URL plus apiPath with the shared
     * headers. Lines are handled in order until the stream ends, a server error object arrives,
     * onMessage returns true, or inspectSteam turns true.
     */
    @WorkerThread
    inline fun <reified T> httpPostSteam(apiPath : String, params : List<Pair<String,String>> ?= null, callback : OnResponseListener<T>){
        val urlBuilderStr = getHostUrl() + apiPath
        val client = OkHttpUtils.getInstance().okHttpClient
        val formBodyBuilder = FormBody.Builder()
        getDefaultParams().forEach { param ->
            formBodyBuilder.add(param.key,param.value)
        }
        if (params != null) {
            params.forEach { param ->
                formBodyBuilder.add(param.first,param.second)
            }
        }
        val requestBuilder = Request.Builder()
            .url(urlBuilderStr)
        getHeader().forEach { header ->
            requestBuilder.addHeader(header.key,header.value)
        }
        requestBuilder.post(formBodyBuilder.build())

        // Must be reset before enqueueing, or a flag left true by an earlier stream would end this
        // loop before its first line.
        inspectSteam = false
        client.newCall(requestBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("TTT", "httpGetSteam onFailure:$e")
                callback.onFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val inputStream = response.body?.byteStream()

                if (inputStream != null) {
                    try {
                        // 处理 SSE 数据
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        // The result of ready() is discarded, so this call does not affect
                        // reading.
                        reader.ready()
                        var line = reader.readLine()
                        while (line != null && !inspectSteam) {
                            Log.d("TTT", "httpGetSteam data:$line")
                            // Every line must be JSON. A blank or non-JSON line throws here, lands
                            // in the catch and is reported through onFail, ending the stream.
                            val chatRsp = JSONObject(line)
                            // A line with a status key is treated as a server error object. Its
                            // status and message feed a WXNetworkException, and reading stops
                            // without onResponse.
                            if(chatRsp.has("status")){
                                //网络错误对象
                                val code = chatRsp.getInt("status")
                                val message = chatRsp.optString("message")
                                callback.onFail(
                                    WXNetworkException(0, code, message, response)
                                )
                                break
                            }
                            // Lines without an e key carry no event and are skipped. The reader
                            // advances before continue so the loop does not spin on the same line.
                            if(!chatRsp.has("e")){
                                line = reader.readLine()
                                continue
                            }
                            val event = chatRsp.getInt("e")
                            val data = chatRsp.getString("d")
                            // Event codes: 0 is a partial text chunk, 1 the final payload decoded
                            // into T, and 2 a start notice passed to onStart. Other codes are read
                            // past without a callback. Example: lines {"e":2,"d":"x"},
                            // {"e":0,"d":"Hi"}, {"e":1,"d":"{...}"} give onStart("x"),
                            // onMessage("Hi"), then onResponse, after which the loop stops.
                            when(event){
                                0 -> {
                                    if(callback.onMessage(data)){
                                        break
                                    }
                                }
                                1 -> {
                                    callback.onResponse(
                                        Gson().fromJson(data,T::class.java)
                                    )
                                    // Ends the loop at its next check, so any lines after the
                                    // final event are not read.
                                    inspectSteam = true
                                }
                                2 -> {
                                    callback.onStart(data)
                                }
                            }
                            line = reader.readLine()
                        }
                    }catch (e : Exception){
                        Log.d("TTT", "httpGetSteam catch:$e")
                        callback.onFail(e)
                    }
                    Log.d("TTT", "httpGetSteam over!")
                    // Closing here ends the stream even if the server is still sending.
                    response.close()
                }

            }
        })
    }

    /**
     * Creates a conversation from finished tasks by POSTing to the conversations endpoint.
     * Example: taskList ["a","b"] becomes task_ids "a,b". type is always "100", limit_pages
     * defaults to "0", and title is sent only when non-null. The call blocks, and the cast throws
     * if parseResponse yields null or another type.
     */
    fun embedFileToChat(taskList : List<String>,
                        limitPage : Int = 0,
                        title : String ?= null): ConversationResultBean{
        val param = mutableMapOf<String,String>()
        val taskIds = taskList.joinToString(",")
        Log.d("embedFileToChat","taskIds = $taskIds")
        param["task_ids"] = taskIds
        param["type"] = "100"
        if(title != null){
            param["title"] = title
        }
        param["limit_pages"] = limitPage.toString()

        return OkHttpUtils.post()
            .also{
                it.url(getHostUrl() + "/chatdocs/conversations").changeMethod(null)
                it.headers(getHeader())
                it.params(combineParams(param))
            }.build().execute().let {
                BaseApi.parseResponse(it,ConversationResultBean::class.java){response, body ->
                    handleResponse(response, body)
                } as ConversationResultBean
            }

    }

    /**
     * Sets a message's tag with a PUT form body. The combined parameters are copied into the
     * FormBody one by one because this builder takes a raw request body. Returns the Boolean the
     * server response is parsed to.
     */
    fun tagChatMessage(messageId : String, tag : MessageTag) : Boolean{
        val param = mutableMapOf<String,String>()
        param["status"] = tag.status.toString()

        return OkHttpUtils.put()
            .also{
                it.url(getHostUrl() + "/chatdocs/messages/${messageId}")
                it.headers(getHeader())
                it.requestBody(
                    FormBody.Builder().also{b ->
                        combineParams(param).forEach{
                            b.add(it.key,it.value)
                        }
                    }.build()
                )
            }.build().execute().let {
                BaseApi.parseResponse(it, Boolean::class.javaObjectType){response, body ->
                    handleResponse(response, body)
                } as Boolean
            }
    }
    /**
     * Deletes a conversation's history with DELETE; clear_all is always sent as "0".
     */
    fun deleteHistory(conversationId : String) : Boolean{
        val param = mutableMapOf<String,String>()
        param["clear_all"] = 0.toString()

        return OkHttpUtils.delete()
            .also{
                it.url(getHostUrl() + "/chatdocs/conversations/${conversationId}")
                it.headers(getHeader())
                it.requestBody(
                    FormBody.Builder().also{b ->
                        combineParams(param).forEach{
                            b.add(it.key,it.value)
                        }
                    }.build()
                )
            }.build().execute().let {
                BaseApi.parseResponse(it, Boolean::class.javaObjectType){response, body ->
                    handleResponse(response, body)
                } as Boolean
            }
    }

    /**
     * Builds a JSON body for sharing a whole conversation, with share_all set to 1 and the title,
     * when given, under the avatar key. Default parameters are merged into the same object. The
     * serialized body goes through handleRequest with the same URL and method before sending, and
     * the returned string is what is posted as JSON.
     */
    fun createShareAllLink(title : String ?=null,conversationId : String): ChatShareInfo{
        //创建分享文件，但返回的是分享连接
        return OkHttpUtils.postString()
            .also{ build ->
                build.url(getHostUrl() + "/chatdocs/shares")
                build.headers(getHeader())
                val bodyJson = JSONObject()
                bodyJson.put("conversation_id",conversationId)
                bodyJson.put("share_all",1)
                if(title != null){
                    bodyJson.put("avatar",title)
                }
                getDefaultParams().forEach { param ->
                    bodyJson.put(param.key,param.value)
                }

                val body = bodyJson.toString()
                    .let {
                        handleRequest(
                            getHostUrl() + "/chatdocs/shares",
                            "POST", it)
                    }

                build.content(body)
                build.mediaType(
                    "application/json; charset=utf-8"
                        .toMediaTypeOrNull()
                )
            }.build().execute().let{ response ->
                BaseApi.parseResponse(response, ChatShareInfo::class.java){
                    response, body ->
                    handleResponse(response, body)
                } as ChatShareInfo
            }

    }

    /**
     * Shares only chosen messages: messageList is turned into a message_id/type array with
     * isForShare true. The rest of the body, the handleRequest step and the parsing match
     * createShareAllLink, except that share_all is not sent.
     */
    fun createShareLink(title : String?=null,conversationId : String,messageList : List<Any>): ChatShareInfo{
        //创建分享文件，但返回的是分享连接
        return OkHttpUtils.postString()
            .also{ build ->
                build.url(getHostUrl() + "/chatdocs/shares")
                build.headers(getHeader())
                val bodyJson = JSONObject()

                bodyJson.put("messages",createMessageArray(messageList,true))
                bodyJson.put("conversation_id",conversationId)
                if(title != null){
                    bodyJson.put("avatar",title)
                }
                getDefaultParams().forEach { param ->
                    bodyJson.put(param.key,param.value)
                }

                val body = bodyJson.toString()
                    .let {
                        handleRequest(
                            getHostUrl() + "/chatdocs/shares",
                            "POST", it)
                    }

                build.content(body)
                build.mediaType(
                    "application/json; charset=utf-8"
                        .toMediaTypeOrNull()
                )
            }.build().execute().let{ response ->
                BaseApi.parseResponse(response, ChatShareInfo::class.java){ response, body ->
                    handleResponse(response, body)
                } as ChatShareInfo
            }

    }


    /**
     * Deletes chosen messages. state is set to loading at once, then liveData, state and the
     * Boolean result type are handed to WXNetCallback. The messages go in the JSON body built with
     * isForShare false, and the path ends in the fixed segment 0 rather than a message id.
     */
    fun deleteMessages(messageList: List<Any>,
                       liveData: MutableLiveData<Boolean>,
                       state: MutableLiveData<State>) {
        val bodyJson = JSONObject()
        bodyJson.put("message_items",createMessageArray(messageList,false))
        getDefaultParams().forEach { param ->
            bodyJson.put(param.key,param.value)
        }

        val body = bodyJson.toString()

        state.postValue(State.loading())
        val path = "/chatdocs/messages/0"
        val urlPath = getHostUrl() + path

        //检查报文
        val checkedBody = body.let {
            handleRequest(
                urlPath,
                "DELETE", it)
        }

        OtherRequestBuilder("DELETE")
            .also { build ->
                build.url(urlPath)
                build.headers(getHeader())
                build.requestBody(checkedBody)
            }.build().execute(BaseApi.WXNetCallback(
                liveData, state, Boolean::class.javaObjectType
            ) { response, body ->
                handleResponse(response, body)
            })
    }


    /**
     * Fetches one page of conversations, filtered by title when query is non-null; page and
     * per_page are added after combineParams. The !! throws if parsing yields null. curPage and
     * pageCount on the returned page are overwritten with the requested curPage and pageSize, so
     * pageCount holds the page size, e.g. 20, not a number of pages.
     */
    fun loadPageHistory(query: String ?= null, curPage : Int = 1, pageSize : Int = 20) : CommonPage<ChatHistoryFromNet>{

        val params = mutableMapOf<String,String>()
        query?.let {
            params["title"] = it
        }

        val files = OkHttpUtils.get().also {
            it.url(getHostUrl() + "/chatdocs/conversations")
            it.headers(getHeader())
            it.params(combineParams(params))
            it.addParams("page",curPage.toString())
            it.addParams("per_page",pageSize.toString())
        }.build().execute().let {
            BaseApi.parseResponse(it, object :
                TypeToken<CommonPage<ChatHistoryFromNet>>(){}.type){ response, body ->
                handleResponse(response, body)
            } as CommonPage<ChatHistoryFromNet>?
        }

        return files!!.also {
            it.curPage = curPage
            it.pageCount = pageSize
        }

    }
    /**
     * Fetches one page of messages for a conversation. page and per_page are in the map passed to
     * combineParams and are also added again by addParams. As in loadPageHistory, a null result
     * throws at !!, and curPage and pageCount are set to the request's values.
     */
    fun getChatHistoryList(conversationId : String,curPage : Int = 1, pageSize : Int = 20) : CommonPage<ChatConversationBean>{
        val params = mutableMapOf<String, String>()
        params["page"] = curPage.toString()
        params["per_page"] = pageSize.toString()

        return OkHttpUtils.get()
            .also{ build ->
                build.url(getHostUrl() + "/chatdocs/messages/${conversationId}")
                build.headers(getHeader())
                build.params(combineParams(params))
                build.addParams("page",curPage.toString())
                build.addParams("per_page",pageSize.toString())
            }.build().execute().let {
                BaseApi.parseResponse(it, object :
                    TypeToken<CommonPage<ChatConversationBean>>(){}.type){ response, body ->
                    handleResponse(response, body)
                } as CommonPage<ChatConversationBean>?
            }!!.also {
                it.curPage = curPage
                it.pageCount = pageSize
            }
    }

    /**
     * Asks a question or replays a message as a stream, with type "101". If messageId is null or
     * empty, conversation_id and, when given, prompt are sent; otherwise only message_id is sent,
     * and conversationId and query are ignored. output_language is the default locale's language
     * code in lower case, e.g. "en". The reading loop follows the same line rules as
     * httpPostSteam, with the final payload decoded as ChatConversationBean.
     */
    fun conversationToChatDoc(conversationId : String, query : String? = null, messageId : String ?= null,
                              type : Int = 0, callback : OnResponseListener<ChatConversationBean>){
        val params = mutableListOf<Pair<String,String>>()
        params.add("type" to "101")

        if (messageId.isNullOrEmpty()){
            params.add("conversation_id" to conversationId)
            if(query != null){
                params.add("prompt" to query)
            }
        }else{
            params.add("message_id" to messageId)
        }
        params.add("message_type" to type.toString())
        params.add("output_language" to Locale.getDefault().language.lowercase(Locale.getDefault()))


        val urlBuilderStr = getHostUrl() + "/chatdocs/messages"
        val client = OkHttpUtils.getInstance().okHttpClient
        val formBodyBuilder = FormBody.Builder()
        getDefaultParams().forEach { param ->
            formBodyBuilder.add(param.key,param.value)
        }
        params.forEach { param ->
            formBodyBuilder.add(param.first,param.second)
        }
        val requestBuilder = Request.Builder()
            .url(urlBuilderStr)
        getHeader().forEach { header ->
            requestBuilder.addHeader(header.key,header.value)
        }
        requestBuilder.post(formBodyBuilder.build())

        // Shares inspectSteam with httpPostSteam, so starting one stream resets the flag the other
        // may be reading.
        inspectSteam = false
        client.newCall(requestBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("TTT", "httpGetSteam onFailure:$e")
                callback.onFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val inputStream = response.body?.byteStream()

                if (inputStream != null) {
                    try {
                        // 处理 SSE 数据
                        val reader = BufferedReader(InputStreamReader(inputStream))
                        reader.ready()
                        var line = reader.readLine()
                        while (line != null && !inspectSteam) {
                            Log.d("TTT", "httpGetSteam data:$line")
                            val chatRsp = JSONObject(line)
                            if(chatRsp.has("status")){
                                //网络错误对象
                                val code = chatRsp.getInt("status")
                                val message = chatRsp.optString("message")
                                callback.onFail(
                                    WXNetworkException(0, code, message, response)
                                )
                                break
                            }
                            if(!chatRsp.has("e")){
                                line = reader.readLine()
                                continue
                            }
                            val event = chatRsp.getInt("e")
                            val data = chatRsp.getString("d")
                            when(event){
                                0 -> {
                                    if(callback.onMessage(data)){
                                        break
                                    }
                                }
                                1 -> {
                                    callback.onResponse(
                                        Gson().fromJson(data,ChatConversationBean::class.java)
                                    )
                                    inspectSteam = true
                                }
                                2 -> {
                                    callback.onStart(data)
                                }
                            }
                            line = reader.readLine()
                        }
                    }catch (e : Exception){
                        Log.d("TTT", "httpGetSteam catch:$e")
                        callback.onFail(e)
                    }
                    Log.d("TTT", "httpGetSteam over!")
                    response.close()
                }

            }
        })
    }
    /**
     * Maps view items to a deduplicated message_id/type array. A message id seen for the first
     * time gets 1 for a user item or 2 for an AI item when sharing, and 2 or 3 otherwise. A second
     * item with the same id, of either kind, sets it to 0 when sharing or 1 otherwise. Items of
     * other classes are skipped. Example, sharing: user "a", AI "a", AI "b" give [{a,0},{b,2}];
     * for deletion they give [{a,1},{b,3}].
     */
    private fun createMessageArray(items : List<Any>,isForShare : Boolean):JSONArray{
        val array = mutableMapOf<String,Int>()
        for (item in items){
            if(item is ChatDocUserViewBinder.ChatDocUserItem){
                if(array.containsKey(item.messageId)){
                    array[item.messageId?:""] = if(isForShare) 0 else 1
                    continue
                }else{
                    array[item.messageId?:""] = if(isForShare) 1 else 2
                    continue
                }
            }
            if(item is ChatDocAIViewBinder.ChatDocAIItem){
                if(array.containsKey(item.messageId)){
                    array[item.messageId?:""] = if(isForShare) 0 else 1
                    continue
                }else{
                    array[item.messageId?:""] = if(isForShare) 2 else 3
                    continue
                }
            }
        }

        // mutableMapOf keeps insertion order, so the array lists ids in order of first appearance.
        val jsonArray = JSONArray()
        array.forEach {
            JSONObject().let { jObj ->
                jObj.put("message_id",it.key)
                jObj.put("type",it.value)
                jsonArray.put(jObj)
            }
        }

        return jsonArray
    }


    /**
     * Starts embedding one file. The string goes under url when isValidUrl accepts it, otherwise
     * under resource_id. type is always "100", limit_pages defaults to "0", and password is sent
     * only when given. The call blocks, and the cast throws if no ConversationResultBean is
     * produced.
     */
    fun embeddingFile(resourceIdOrUrl : String,password: String ?= null, limitPage : Int = 0): ConversationResultBean{
        val param = mutableMapOf<String,String>()

        if(isValidUrl(resourceIdOrUrl)){
            param["url"] = resourceIdOrUrl
        }else{
            param["resource_id"] = resourceIdOrUrl
        }
        param["type"] = "100"
        param["limit_pages"] = limitPage.toString()
        password?.let {
            param["password"] = it
        }
        return OkHttpUtils.post().also{
            it.url(getHostUrl() + "/chatdocs/embeddings").changeMethod(null)
            it.headers(getHeader())
            it.params(combineParams(param))
        }.build().execute().let {
            BaseApi.parseResponse<ConversationResultBean>(it,ConversationResultBean::class.java){response, body ->
                handleResponse(response, body)
            }
        } as ConversationResultBean
    }

    /**
     * Polls a conversation's state with a blocking GET; combineParams gets null, meaning no extra
     * parameters.
     */
    fun checkChatTaskProgress(conversationId : String): ChatTaskProgressBean{
        return OkHttpUtils.get().also{
            it.url("${getHostUrl()}/chatdocs/conversations/${conversationId}")
            it.headers(getHeader())
            it.params(combineParams(null))
        }.build().execute().let {
            BaseApi.parseResponse<ChatTaskProgressBean>(it, ChatTaskProgressBean::class.java){ response, body ->
                handleResponse(response, body)
            }
        } as ChatTaskProgressBean
    }

    /**
     * Follows a conversation task as server-sent events. The query string starts with api_token
     * from GlobalData and response_type=1, so the default parameters appended with "&" extend an
     * existing query. Lines are parsed with the same event/data rules as httpGetSteam, decoding
     * into ChatConversationBean, and the onMessage result is ignored.
     */
    fun checkConversationTask(taskId : String, callback : OnResponseListener<ChatConversationBean>){
        val urlBuilder = StringBuilder(getHostUrl() + "/chatdocs/conversations/${taskId}?api_token=${GlobalData.token}&response_type=1")
        val client = OkHttpUtils.getInstance().okHttpClient
        getDefaultParams().forEach { param ->
            urlBuilder.append("&").append(param.key).append("=").append(param.value)
        }
        val urlBuilderStr = urlBuilder.toString()
        val requestBuilder = Request.Builder()
            .url(urlBuilderStr)
        getHeader().forEach { header ->
            requestBuilder.addHeader(header.key,header.value)
        }
        requestBuilder.get()

        client.newCall(requestBuilder.build()).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Log.d("TTT", "httpGetSteam onFailure:$e")
                callback.onFail(e)
            }

            override fun onResponse(call: Call, response: Response) {
                val inputStream = response.body?.charStream()

                if (inputStream != null) {
                    try {
                        // 处理 SSE 数据
                        val reader = inputStream.buffered()
                        var line = reader.readLine()
                        var isError = false
                        var isOver = false
                        while (line != null) {
                            Log.d("TTT", "httpGetSteam data:$line")
                            if (line.startsWith("event: ")) {
                                // 获取消息类型
                                when (line.substringAfter("event: ")) {
                                    "done" -> {
                                        isOver = true
                                    }
                                    "failed" -> {
                                        isError = true
                                    }
                                }
                            } else if (line.startsWith("data: ")) {
                                // 获取消息内容
                                val data = line.substringAfter("data: ")
                                if(isError){
                                    val err = Gson().fromJson(data, ChatConversationBean::class.java)
                                    callback.onFail(IOException(err.toString()))
                                }else if(isOver){
                                    callback.onResponse(Gson().fromJson(data, ChatConversationBean::class.java))
                                }else {
                                    callback.onMessage(data)
                                }
                            }
                            line = reader.readLine()
                        }
                    }catch (e : Exception){
                        Log.d("TTT", "httpGetSteam catch:$e")
                        callback.onFail(e)
                    }
                    response.close()
                }

            }
        })
    }

    /**
     * Polls an embedding task with a blocking GET; the !! throws if parsing yields null.
     */
    fun checkEmbeddingTaskProgress(taskId : String): ChatTaskProgressBean{
        return OkHttpUtils.get().also{
            it.url("${getHostUrl()}/chatdocs/embeddings/${taskId}")
            it.headers(getHeader())
            it.params(combineParams(null))
        }.build().execute().let {
            BaseApi.parseResponse(it, ChatTaskProgressBean::class.java){response, body ->
                handleResponse(response, body)
            } as ChatTaskProgressBean?
        }!!
    }

}
