/*
 * Holds the state of a document chat screen and does its network work on two private thread pools,
 * publishing results through LiveData and a Compose state flag. initData picks the path: with a
 * conversation id it loads history page by page through loadHistoryFirstPage and loadMore; without
 * one it embeds the files, creates a conversation and requests the first answer. Questions,
 * follow-up suggestions, tags, deletions and share links all go through ChatApi, and the results
 * rebuild or repost dataList, which mixes user, answer, suggestion and change items. The answering
 * flag blocks overlapping questions, and sendQuestion and startFindQuestion do nothing until
 * conversationId is set.
 */
package com.melvovan.lightpdf.chat

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.MainThread
import androidx.annotation.UiThread
import androidx.annotation.WorkerThread
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.Thread.ThreadManager
import com.pelnemex.common.business.api.AppConfig
import com.pelnemex.common.event.LiveEventBus
import com.pelnemex.common.isTrue
import com.pelnemex.common.util.ToastUtil
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.dratalor.accountui.util.AccountStartUtil
import com.dratalor.commondata.LoginDataManager
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.bean.ChatHistoryFromNet
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocChangeViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocQuestionAgainViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocUserViewBinder
import com.melvovan.lightpdf.chat.task.ChatConversationBean
import com.melvovan.lightpdf.chat.task.CheckChatProgressTask
import com.melvovan.lightpdf.common.api.ChatApi
import com.melvovan.lightpdf.common.dialog.NormalTipsDialog
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback
import com.melvovan.lightpdf.common.task.UploadForToolsTask
import com.melvovan.lightpdf.common.util.DownloadCacheHelper
import com.melvovan.lightpdf.common.util.GlobalData
import com.melvovan.lightpdf.common.util.checkShareAccountAndDo
import com.melvovan.lightpdf.common.util.copyToClipboard
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.common.util.isValidUrl
import com.melvovan.lightpdf.scanner.task.PathToUploadTask
import com.zhy.http.okhttp.model.State
import java.io.File
import java.util.UUID

class ChatViewModel(val app: Application) : BaseViewModel(app) {

    /**
     * isSelectedModel treats both MODE_SELECT and MODE_SHARE as selection; copyShareLink puts the
     * mode back to MODE_IDLE once a link has been copied.
     */
    enum class FunctionModel {
        MODE_IDLE,
        MODE_SELECT,
        MODE_SHARE
    }

    /**
     * Posted to previewLiveData. filePathOrUrl is the downloaded local path, or the source uri for
     * link chats; type is chatType at posting time; fileHash is the source hash, or a fresh UUID
     * for previews started from a doc file.
     */
    data class PreviewData(
        val filePathOrUrl: String, val page: Int, val type: Int,
        val fileHash: String?, val password: String?
    )

    val tag = "ChatViewModel"
    /**
     * Items in display order, oldest at the top. Several methods change items in place and repost
     * the list so observers redraw.
     */
    val dataList = MutableLiveData<List<Any>>()
    /**
     * Null or empty makes initData start a new chat. It is filled from the embedFileToChat
     * response.
     */
    var conversationId: String? = null
    /**
     * The Boolean is true for failures of embedding or the first history page, and false for
     * loadMore and sendQuestion failures.
     */
    val errorLiveData = MutableLiveData<Pair<Boolean, Exception>>()
    val hasMore = MutableLiveData<Boolean>()
    /**
     * Reset to false at the start of every answerQuestion call.
     */
    var userInspectAnswer = false
    val reChoiceEvent = SingleLiveEvent<Boolean>()
    val exitEvent = SingleLiveEvent<Boolean>()

    val funcModel = MutableLiveData(FunctionModel.MODE_IDLE)
    val selectedList = MutableLiveData<MutableList<Any>>(mutableListOf())
    val deleteResult = MutableLiveData<Boolean>()
    val deleteState = MutableLiveData<State>()
    val previewLiveData = MutableLiveData<PreviewData?>()
    val startDownLoadLoading = MutableLiveData<Boolean>()

    val editTextValue = MutableLiveData<String>()

    val fileList = mutableListOf<ChatHistoryFromNet.ChatConversationDetail>()

    /**
     * Top-level jobs (embedding, history, questions, tags, sharing) run here. Per-file uploads go
     * to the separate pool below, so they do not queue behind the chat job that waits for them.
     */
    private val chatThreadPool: ThreadManager.ThreadPoolProxy =
        ThreadManager.getCustomPool(2, 10, 5L)
    private val embeddingThreadPool: ThreadManager.ThreadPoolProxy =
        ThreadManager.getCustomPool(3, 10, 5L)

    var title: String? = null
    /**
     * Compose state that is true while embedding or an answer is in progress. sendQuestion refuses
     * to send while it is true.
     */
    var answering = mutableStateOf(false)
    /**
     * History paging starts at page 1. loadMore requests curPage + 1, and dataSize counts the
     * history records received across all pages so far.
     */
    private var curPage = 1
    private val pageSize = 10
    private val chatApi = ChatApi()
    private var dataSize = 0
    /**
     * Files of this chat. The hello texts and retry are built from this list.
     */
    val chatFileList = mutableListOf<ChatDocActivity.ChatDocFile>()
    var previewPage = 0
    var chatType: Int = 0
    private var isNewChat = false
    var sourceConversationId: String? = null
    val showFeedbackDialog = MutableLiveData<String>()
    val showStopAnswering = MutableLiveData<Boolean>()
    /**
     * Copy of the items passed to the most recent delete request.
     */
    val deleteList = mutableListOf<Any>()

    /**
     * Hint for the screen. It is set to true when items are prepended or edited in place, and to
     * false when a new question is appended at the bottom.
     */
    var noScrollBottom = false

    fun isLink() = chatType == ChatHistoryFromNet.CHAT_TYPE_SINGLE_URL

    val isSelectedModel: Boolean
        get() = funcModel.value == FunctionModel.MODE_SHARE || funcModel.value == FunctionModel.MODE_SELECT

    /**
     * Both branches replace chatFileList with the given files. The existing-chat branch loads
     * history page curPage. The new-chat branch posts hasMore false, because there is no history
     * yet, and starts embedding.
     */
    fun initData(list: MutableList<ChatDocActivity.ChatDocFile>) {
        if (!conversationId.isNullOrEmpty()) {
            chatFileList.clear()
            chatFileList.addAll(list)
            loadHistoryFirstPage(conversationId ?: "")
            isNewChat = false
        } else {
            chatFileList.clear()
            chatFileList.addAll(list)
            hasMore.postValue(false)
            startEmbedding(list)
            isNewChat = true
        }
    }

    /**
     * Shows a waiting hello item, then embeds each file on embeddingThreadPool and blocks until
     * every file has reported back. With all task ids present, it creates the conversation. A
     * single file gets its first answer streamed into the hello item. Multiple files get a local
     * hello text. Any exception posts (true, exception) and clears answering.
     */
    private fun startEmbedding(files: MutableList<ChatDocActivity.ChatDocFile>) {
        chatThreadPool.execute {
            try {
                // The throw is caught by the outer catch, so an empty file list surfaces as a
                // screen-level error.
                if (files.isEmpty()) {
                    throw Exception("startEmbedding list is empty")
                }
                answering.value = true
                val dataList = mutableListOf<Any>()
                var exception: Exception? = null
                // Placeholder shown at once. For a single file answerQuestion fills it in; for
                // several files it is rewritten below into a local hello.
                val helloItem = ChatDocAIViewBinder.ChatDocAIItem(
                    randomUUID(),
                    ChatDocAIViewBinder.ChatState.REQUEST_WAITING, "", true,
                    type = chatType
                )
                dataList.add(helloItem)
                this@ChatViewModel.dataList.postValue(dataList)
                val chatTitle: String?
                val taskIds = mutableListOf<String>()
                // A file with a resourceId reuses it. Otherwise a valid URL is sent as is, and a
                // local path is uploaded first to obtain a resId. The task id from embeddingFile
                // is passed through CheckChatProgressTask before it is recorded.
                files.forEach { file ->
                    embeddingThreadPool.execute {
                        try {
                            val resID = if (file.resourceId != null) {
                                file.resourceId
                            } else {
                                if (file.pathOrUrl == null) {
                                    throw Exception("path and resourceId can not be null at the same time")
                                }
                                if (isValidUrl(file.pathOrUrl)) {
                                    // chatType is set per file, so with several files the last one
                                    // to run decides it, until the size check below overwrites it
                                    // with CHAT_TYPE_MULTI.
                                    chatType = ChatHistoryFromNet.CHAT_TYPE_SINGLE_URL
                                    file.pathOrUrl
                                } else {
                                    chatType = ChatHistoryFromNet.CHAT_TYPE_SINGLE_FILE
                                    val uploadToolsUploadToolsModel =
                                        PathToUploadTask().executeTask(file.pathOrUrl)
                                    UploadForToolsTask().executeTask(uploadToolsUploadToolsModel).resId
                                }
                            }
                            val embeddingFileData =
                                ChatApi().embeddingFile(resID, file.password)
                            val taskId = embeddingFileData.taskId
                            CheckChatProgressTask(true).executeTask(taskId)
                            // Several pool threads add to taskIds at the same time, so every add
                            // goes through embeddingLock.
                            synchronized(embeddingLock) {
                                taskIds.add(taskId)
                            }
                        } catch (e: Exception) {
                            // Only one exception survives: a later failure overwrites an earlier
                            // one, and the survivor is rethrown after the wait.
                            exception = e
                            e.printStackTrace()
                            // A failed file is recorded as an empty task id
                            synchronized(embeddingLock) {
                                taskIds.add("")
                            }
                        }
                    }
                }
                Log.d(tag, "task size:${taskIds.size} fileSize:${files.size}")
                // Wait until every file has been handled by the embedding pool
                while (taskIds.size != files.size) {
                    Thread.sleep(100)
                }
                // Any failed file aborts the whole chat before a conversation is created.
                exception?.let { throw it }
                if (taskIds.any { it.isEmpty() }) {
                    throw Exception("embedding error")
                }
                Log.d(tag, "task size:${taskIds.size} fileSize:${files.size}")

                if (taskIds.size > 1) {
                    chatType = ChatHistoryFromNet.CHAT_TYPE_MULTI
                }
                // For one file the explicit title wins. Otherwise a link chat uses the URL itself,
                // and a file chat uses the file name with its extension, e.g.
                // "/sdcard/a/report.pdf" gives "report.pdf". Two or more files use a fixed string
                // resource.
                chatTitle = if (files.size < 2) {
                    title
                        ?: if (isLink()) {
                            files.getOrNull(0)?.pathOrUrl
                        } else {
                            val path = files.getOrNull(0)?.pathOrUrl.orEmpty()
                            File(path).name
                        }
                } else {
                    app.getString(R.string.lightpdf__chat_multi_title)
                }
                conversationId =
                    ChatApi().embedFileToChat(taskIds, title = chatTitle).conversationId
                // A single-source chat streams the opening answer with no question into helloItem.
                // Failures go to StartEmbeddingFailure. The multi-file case makes no request at
                // all.
                if (chatType != ChatHistoryFromNet.CHAT_TYPE_MULTI) {
                    answerQuestion(conversationId ?: "", helloItem, dataList, false, null, null, null, StartEmbeddingFailure(this))
                } else {
                    helloItem.apply {
                        isFirst = true
                        type = 2
                        state = ChatDocAIViewBinder.ChatState.ANSWERED
                        text = createMultiHelloText(files)
                        isHello = true
                        sources.clear()
                    }
                    this@ChatViewModel.dataList.postValue(dataList)
                    answering.value = false
                }
                // Signals the aiRefresh channel of LiveEventBus after a conversation has been
                // created successfully.
                LiveEventBus.get().with("aiRefresh").postValue(true)
            } catch (exception: Exception) {
                exception.printStackTrace()
                errorLiveData.postValue(true to exception)
                answering.value = false
            }
        }
    }

    /**
     * i is the index of the answer item whose suggestions are being reloaded. Suggestion and
     * change items directly after it are removed first. For example, [user, ai, again, again,
     * change, user] with i = 1 becomes [user, ai, user], and noScrollBottom is true because 1 !=
     * 2. The item that ends up after i, or null, is handed to the failure handler.
     */
    fun startFindQuestion(i: Int, messageId: String) {
        chatThreadPool.execute {
            // Does nothing while conversationId is null.
            conversationId?.run {
                val dataList = mutableListOf<Any>()
                this@ChatViewModel.dataList.value?.let { dataList.addAll(it) }
                var nextItem: Any? = dataList.getOrNull(i + 1)
                while (nextItem != null && (nextItem is ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem || nextItem is ChatDocChangeViewBinder.ChatDocChangeItem)) {
                    dataList.remove(nextItem)
                    nextItem = dataList.getOrNull(i + 1)
                }
                noScrollBottom = i != dataList.size - 1
                findQuestion(conversationId = this, i = i, list = dataList, messageId = messageId, function = StartFindQuestionFailure(this@ChatViewModel, nextItem, dataList ,i))
            }
        }
    }

    /**
     * Marks the answer item as waiting, clears its tag and reposts the list before the request, so
     * the screen shows the waiting state at once. The streamed reply, the cache decision and
     * failures are all handled by AnswerQuestionListener, which gets the same item and list
     * objects. Streaming goes through the shared chatApi, whose inspectSteam flag is what stopChat
     * sets.
     */
    @WorkerThread
    private fun answerQuestion(
        conversationId: String,
        chatAIItem: ChatDocAIViewBinder.ChatDocAIItem,
        dataList: MutableList<Any>,
        useCache: Boolean = false,
        question: String? = null,
        messageId: String? = null,
        userItem: ChatDocUserViewBinder.ChatDocUserItem? = null,
        function: ((Exception) -> Unit)? = null,
    ) {
        chatAIItem.lastQuestion = question
        chatAIItem.state = ChatDocAIViewBinder.ChatState.RESPONSE_WAITING
        chatAIItem.tag = ChatApi.MessageTag.NO_TAG
        dataList.run {
            this@ChatViewModel.dataList.postValue(this)
        }
        userInspectAnswer = false
        chatApi.conversationToChatDoc(
            conversationId = conversationId,
            query = question,
            messageId = messageId,
            callback = AnswerQuestionListener(function, this, chatAIItem, userItem, dataList, useCache, messageId)
        )
    }

    /**
     * Inserts a waiting suggestion item at i + 1 and posts the list. It then sends a type 2
     * request for messageId, and FindQuestionListener gets the item, index and list to fill in or
     * restore.
     */
    @WorkerThread
    private fun findQuestion(
        conversationId: String,
        i: Int,
        list: MutableList<Any>,
        messageId: String,
        function: ((Exception) -> Unit)? = null,
    ) {
        val chatAgainItem = ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem(
            randomUUID(),
            "", ChatDocAIViewBinder.ChatState.RESPONSE_WAITING, "", messageId
        )
        list.run {
            add(i + 1, chatAgainItem)
            dataList.postValue(this)
        }
        chatApi.conversationToChatDoc(
            conversationId = conversationId,
            messageId = messageId,
            type = 2,
            callback = FindQuestionListener(function, chatAgainItem, this, i, list, messageId)
        )
    }

    /**
     * Splits suggestion text into at most three entries: at the first "2.", then at the first "3."
     * after it. Every newline is removed and the number prefixes are kept. For example,
     * "1.A\n2.B\n3.C" gives ["1.A", "2.B", "3.C"]. Text without "2." gives one entry, and text
     * with "2." but no later "3." gives two. Any "2." counts, not only one at the start of a line.
     */
    fun getFindQuestionList(str: String): MutableList<String> {
        val questionList = mutableListOf<String>()
        if (!str.contains("2.")) {
            questionList.add(
                str.replace("\n", "")
            )
            return questionList
        }
        if (str.indexOf("3.", str.indexOf("2.")) < 0) {
            val position2 = str.indexOf("2.")
            val text2 = str.substring(0, position2)
            questionList.add(
                text2.replace("\n", "")
            )
            questionList.add(
                str.substring(position2).replace("\n", "")
            )
            return questionList
        }
        val position2 = str.indexOf("2.")
        val position3 = str.indexOf("3.", position2)
        val text1 = str.substring(0, position2)
        questionList.add(
            text1.replace("\n", "")
        )
        val text2 = str.substring(position2, position3)
        questionList.add(
            text2.replace("\n", "")
        )
        questionList.add(
            str.substring(position3).replace("\n", "")
        )
        return questionList
    }

    /**
     * Index of the first digit character, or -1 if there is none; e.g. "ab3" gives 2.
     */
    private fun findTextDigitIndex(str: String): Int {
        for ((index, char) in str.withIndex()) {
            if (char.isDigit()) {
                return index
            }
        }
        return -1
    }

    /**
     * Builds items from one history page. Each record gives a user item when the prompt is
     * non-empty, and an answer item when the answer text is non-empty. Answer items also get their
     * sources, suggestion items and a change item. The page is reversed before building, so items
     * appear in the opposite order to the response. Any failure posts (true, e).
     */
    private fun loadHistoryFirstPage(conversationId: String) {
        chatThreadPool.execute {
            try {
                val list = mutableListOf<Any>()
                val getChatHistoryData = ChatApi().getChatHistoryList(conversationId, curPage, pageSize)
                getChatHistoryData.items?.reversed()?.forEach {
                    if (it.prompt.isNotEmpty()) {
                        list.add(
                            ChatDocUserViewBinder.ChatDocUserItem(
                                randomUUID(), it.prompt, messageId = it.messageId
                            )
                        )
                    }
                    val text = it.answer.text
                    if (!text.isNullOrEmpty()) {
                        val tag = it.getTag() ?: ChatApi.MessageTag.NO_TAG
                        val firstAnswerItem = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, it.answer.text, it.isFirstAnswer(),
                            messageId = it.messageId, tag = tag, type = chatType
                        )
                        // Sources with a null or empty uri are dropped, and duplicates by uri plus
                        // page are collapsed. For example, two sources with uri "u" on page 3 keep
                        // only the first.
                        if (!it.answer.sources.isNullOrEmpty()) {
                            firstAnswerItem.sources.clear()
                            firstAnswerItem.sources.addAll(
                                it.answer.sources.filter { item ->
                                    item.uri != null && item.uri.isNotEmpty()
                                }.distinctBy { item ->
                                    "${item.uri}${item.page}"
                                }
                            )
                        }
                        list.add(firstAnswerItem)
                        // Each suggestion line becomes its own item tied to the answer's
                        // messageId. A change item follows them, with an empty string when the
                        // messageId is null.
                        if (it.associatedItem.question != null) {
                            getFindQuestionList(it.associatedItem.question).forEach { str ->
                                val chatAgainItem =
                                    ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem(
                                        randomUUID(),
                                        str, ChatDocAIViewBinder.ChatState.ANSWERED, "",
                                        firstAnswerItem.messageId
                                    )
                                list.add(chatAgainItem)
                            }
                            list.add(
                                ChatDocChangeViewBinder.ChatDocChangeItem(
                                    randomUUID(),
                                    firstAnswerItem.messageId ?: ""
                                )
                            )
                        }
                    }
                }
                // For example, total 25 with page size 10 gives dataSize 10 and more = true. After
                // two loadMore calls dataSize reaches 25 and more becomes false.
                dataSize = getChatHistoryData.items?.size ?: 0
                val more = getChatHistoryData.total > dataSize
                // The hello item is only prepended once the oldest history is loaded. Multi-file
                // chats always get it. Single chats get it only in the mainland distribution, and
                // only when the list is empty or starts with a user item.
                if (!more) {
                    if (chatType == ChatHistoryFromNet.CHAT_TYPE_MULTI) {
                        val item = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, createMultiHelloText(chatFileList),
                            true, isHello = true,
                            type = chatType
                        )
                        list.add(0, item)
                    } else if (AppConfig.distribution().isMainland() &&
                        (list.isEmpty() || list[0] is ChatDocUserViewBinder.ChatDocUserItem)
                    ) {
                        val item = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, createSingleHelloText(chatFileList),
                            true, isHello = true,
                            type = chatType
                        )
                        list.add(0, item)
                    }
                }
                dataList.postValue(list)
                hasMore.postValue(more)
            } catch (e: Exception) {
                errorLiveData.postValue(true to e)
            }
        }
    }

    /**
     * Lists the files in reverse order, each name from getFileNameWithoutSuffix wrapped in 《》 and
     * followed by 、; the trailing separator is then deleted. For example, a then b gives "《b》、《a》"
     * after the hello prefix. The list must not be empty, since deleteCharAt(-1) throws on an
     * empty builder.
     */
    private fun createMultiHelloText(list: MutableList<ChatDocActivity.ChatDocFile>): String {
        val text = StringBuilder()
        list.reversed().forEach {
            text.append("《").append(getFileNameWithoutSuffix(it.fileName)).append("》").append("、")
        }
        text.deleteCharAt(text.length - 1)
        return app.getString(R.string.lightpdf__chat_hello) + text
    }

    /**
     * Builds the same name list as the multi text, with the same non-empty requirement. It then
     * adds a newline and the single-file hello sentence, with no prefix.
     */
    private fun createSingleHelloText(list: MutableList<ChatDocActivity.ChatDocFile>): String {
        val text = StringBuilder()
        list.reversed().forEach {
            text.append("《").append(getFileNameWithoutSuffix(it.fileName)).append("》").append("、")
        }
        text.deleteCharAt(text.length - 1)
        text.append("\n").append(app.getString(R.string.lightpdf__chat_doc_single_helle_text))
        return text.toString()
    }

    /**
     * Prepends the next older page to a copy of the current list. It does nothing while dataList
     * has no value. Unlike the first page, only user and answer items are built here, without
     * suggestions. Failures post (false, e).
     */
    fun loadMore(conversationId: String) {
        chatThreadPool.execute {
            try {
                val list = dataList.value?.toMutableList() ?: return@execute
                val addList = mutableListOf<Any>()
                // The page number advances once the request succeeds, so a failed call leaves
                // curPage as it was.
                val getChatHistoryData = ChatApi().getChatHistoryList(conversationId, curPage + 1, pageSize)
                // curPage only advances after the request returns, so a failed call leaves curPage
                // unchanged for the next attempt.
                curPage += 1
                getChatHistoryData.items?.reversed()?.forEach {
                    if (it.prompt.isNotEmpty()) {
                        addList.add(
                            ChatDocUserViewBinder.ChatDocUserItem(
                                randomUUID(), it.prompt, messageId = it.messageId
                            )
                        )
                    }
                    val text = it.answer.text
                    if (!text.isNullOrEmpty()) {
                        val tag = it.getTag() ?: ChatApi.MessageTag.NO_TAG
                        val firstAnswerItem = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, it.answer.text, it.isFirstAnswer(),
                            messageId = it.messageId, tag = tag, type = chatType
                        )
                        if (!it.answer.sources.isNullOrEmpty()) {
                            firstAnswerItem.sources.clear()
                            firstAnswerItem.sources.addAll(
                                it.answer.sources.filter { item ->
                                    item.uri != null && item.uri.isNotEmpty()
                                }.distinctBy { item ->
                                    "${item.uri}${item.page}"
                                }
                            )
                        }
                        addList.add(firstAnswerItem)
                    }
                }
                // noScrollBottom is set because items are added at the top, where the screen
                // should stay.
                dataSize += getChatHistoryData.items?.size ?: 0
                list.addAll(0, addList)
                noScrollBottom = true
                val more = getChatHistoryData.total > dataSize
                if (!more) {
                    if (chatType == ChatHistoryFromNet.CHAT_TYPE_MULTI) {
                        val item = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, createMultiHelloText(chatFileList),
                            true, isHello = true,
                            type = chatType
                        )
                        list.add(0, item)
                    } else if (AppConfig.distribution().isMainland() &&
                        (addList.isEmpty() || addList[0] is ChatDocUserViewBinder.ChatDocUserItem)
                    ) {
                        val item = ChatDocAIViewBinder.ChatDocAIItem(
                            randomUUID(),
                            ChatDocAIViewBinder.ChatState.ANSWERED, createSingleHelloText(chatFileList),
                            true, isHello = true,
                            type = chatType
                        )
                        list.add(0, item)
                    }
                }
                dataList.postValue(list)
                hasMore.postValue(more)
            } catch (e: Exception) {
                errorLiveData.postValue(false to e)
            }
        }
    }

    /**
     * Sets the error on the last answer item. If the list has no answer item, a fresh waiting item
     * is used. When the list is null or empty, that item is posted as the only entry. Otherwise
     * the same list is reposted, so the fresh item is not added to a list that has other items but
     * no answer.
     */
    fun changeChatAIItemToErrorTips(errorType: ChatDocAIViewBinder.ChatErrorTips) {
        val lastAIItem =
            dataList.value?.findLast { it is ChatDocAIViewBinder.ChatDocAIItem } ?: ChatDocAIViewBinder.ChatDocAIItem(
                randomUUID(),
                ChatDocAIViewBinder.ChatState.REQUEST_WAITING, "", type = chatType
            )
        if (lastAIItem is ChatDocAIViewBinder.ChatDocAIItem) {
            lastAIItem.errorType = errorType
            if (dataList.value.isNullOrEmpty()) {
                dataList.postValue(listOf(lastAIItem))
            } else {
                dataList.postValue(dataList.value)
            }
        }
    }

    /**
     * Flags the last answer item as a VIP tip and reposts the list. It does nothing when the list
     * is null or has no answer item.
     */
    fun changeChatAIItemToVipTips() {
        dataList.value?.run {
            val lastAIItem = findLast { it is ChatDocAIViewBinder.ChatDocAIItem }
            if (lastAIItem !is ChatDocAIViewBinder.ChatDocAIItem) {
                return
            }
            lastAIItem.isVipTips = true
            dataList.postValue(dataList.value)
        }
    }

    /**
     * If a load is already showing, it only reposts true and returns, so repeated taps do not
     * start another job. Otherwise it shows loading, waits 1 second, then posts a preview of the
     * file at page 0 with a fresh UUID hash and the file's password.
     */
    fun startPreviewByDocFile(docFile: ChatDocActivity.ChatDocFile) {
        Log.d(tag, "startPreview docFile:$docFile chatType:$chatType")
        previewPage = 0
        if (startDownLoadLoading.value.isTrue()) {
            startDownLoadLoading.postValue(true)
            return
        }
        chatThreadPool.execute {
            startDownLoadLoading.postValue(true)
            Log.d(tag, "startPreview dstFilePath:${docFile.pathOrUrl}")
            Thread.sleep(1000L)
            previewLiveData.postValue(
                PreviewData(
                    docFile.pathOrUrl ?: "",
                    0, chatType, randomUUID(), docFile.password
                )
            )
            startDownLoadLoading.postValue(false)
        }
    }

    /**
     * previewPage is updated even when a load in progress causes an early return. File and
     * multi-file chats download the source uri through DownloadCacheHelper and leave the result to
     * StartPreviewSuccess or StartPreviewFailure. Link chats post the uri directly, without a
     * password and without touching the loading flag. Other chat types do nothing.
     */
    fun startPreview(sourceData: ChatConversationBean.SourceData) {
        Log.d(tag, "startPreview sourceData:$sourceData")
        previewPage = sourceData.page
        if (startDownLoadLoading.value.isTrue()) {
            startDownLoadLoading.postValue(true)
            return
        }
        chatThreadPool.execute {
            if (chatType == ChatHistoryFromNet.CHAT_TYPE_SINGLE_FILE || chatType == ChatHistoryFromNet.CHAT_TYPE_MULTI) {
                startDownLoadLoading.postValue(true)
                DownloadCacheHelper("ai_chat").download(
                    sourceData.uri,
                    StartPreviewSuccess(this, sourceData),
                    StartPreviewFailure(this)
                )
            } else if (chatType == ChatHistoryFromNet.CHAT_TYPE_SINGLE_URL) {
                previewLiveData.postValue(
                    PreviewData(
                        sourceData.uri,
                        sourceData.page, chatType, sourceData.hash, null
                    )
                )
            }
        }
    }

    /**
     * Passes a copy of the files because initData clears chatFileList before refilling it from its
     * argument. Passing chatFileList itself would leave it empty. A null sourceConversationId
     * sends retry down the new-chat path.
     */
    fun retry() {
        conversationId = sourceConversationId
        initData(chatFileList.toMutableList())
    }


    /**
     * Returns false, without sending, while an answer is in progress or the user is not logged in.
     * A login screen is opened only when the context is an Activity. Otherwise the send is
     * scheduled and true is returned, even though the job later does nothing if conversationId or
     * dataList is null.
     */
    @MainThread
    fun sendQuestion(
        context: Context,
        question: String,
        chatAIItem: ChatDocAIViewBinder.ChatDocAIItem? = null,
        userItem: ChatDocUserViewBinder.ChatDocUserItem? = null
    ): Boolean {
        if (answering.value) {
            ToastUtil.showCenter(context, context.getString(R.string.lightpdf__chat_doc_anwsering_tips))
            return false
        }
        if (!GlobalData.isLogin()) {
            if (context !is Activity)
                return false
            AccountStartUtil.start(context, "Android LightPDF")
            return false
        }
        chatThreadPool.execute {
            val currentConversationId = conversationId ?: return@execute
            dataList.value?.toMutableList()?.run {
                answering.value = true
                noScrollBottom = false
                val sendUserItem: ChatDocUserViewBinder.ChatDocUserItem
                val sendAIItem: ChatDocAIViewBinder.ChatDocAIItem
                // When both items are supplied, they are reused in place and nothing is appended.
                // Then useCache below is true, because the uuids match. In every other case a new
                // user item and a waiting answer item are appended, and useCache is false.
                if (chatAIItem != null && userItem != null) {
                    sendUserItem = userItem
                    sendAIItem = chatAIItem
                } else {
                    sendUserItem = ChatDocUserViewBinder.ChatDocUserItem(
                        randomUUID(), question
                    )
                    this.add(sendUserItem)
                    sendAIItem = ChatDocAIViewBinder.ChatDocAIItem(
                        randomUUID(),
                        ChatDocAIViewBinder.ChatState.RESPONSE_WAITING, "", type = chatType
                    )
                    this.add(sendAIItem)
                }
                sendAIItem.errorType = ChatDocAIViewBinder.ChatErrorTips.NONE
                dataList.postValue(this)
                // This catch only covers exceptions thrown synchronously by answerQuestion;
                // failures reported later go to SendQuestionFailure. Both paths leave the answer
                // item showing an error.
                try {
                    answerQuestion(
                        conversationId = currentConversationId,
                        chatAIItem = sendAIItem,
                        dataList = this,
                        useCache = sendAIItem.uuid == chatAIItem?.uuid,
                        question = question,
                        messageId = sendAIItem.messageId,
                        userItem = sendUserItem,
                        function = SendQuestionFailure(this@ChatViewModel, sendAIItem, list = this)
                    )
                } catch (e: Exception) {
                    errorLiveData.postValue(false to e)
                    answering.value = false
                    sendAIItem.errorType = ChatDocAIViewBinder.ChatErrorTips.ANSWER_TIME_OUT
                    dataList.postValue(this)
                }
            }
        }
        return true
    }

    /**
     * Property initializers run during construction, so the lock exists before any pool job that
     * uses it can start.
     */
    private val embeddingLock = Any()

    /**
     * An empty messageId is ignored without any toast. On success the matching answer item gets
     * the new tag in place and the list is reposted. Clearing a like or dislike also shows a
     * cancellation toast. A false result or an exception falls through to the network-error toast,
     * which the early return skips on success.
     */
    fun changeMessageTag(messageId: String, tag: ChatApi.MessageTag, oldTag: ChatApi.MessageTag? = null) {
        chatThreadPool.execute {
            try {
                if (messageId.isEmpty()) {
                    return@execute
                }
                if (ChatApi().tagChatMessage(messageId, tag)) {
                    if (tag == ChatApi.MessageTag.NO_TAG) {
                        HandlerUtil.getMainHandler().post {
                            if (oldTag == ChatApi.MessageTag.DISLIKE_IT) {
                                ToastUtil.showCenter(app, app.getString(R.string.lightpdf__chat_cancel_dislike))
                            } else if (oldTag == ChatApi.MessageTag.LIKE_IT) {
                                ToastUtil.showCenter(app, app.getString(R.string.lightpdf__chat_cancel_like))
                            }
                        }
                    }
                    dataList.value?.apply {
                        // The copy holds the same item objects, so setting the tag on the found
                        // item also changes it for the old list.
                        val list = this.toMutableList()
                        list.filterIsInstance<ChatDocAIViewBinder.ChatDocAIItem>()
                            .find {
                                it.messageId == messageId
                            }?.tag = tag
                        noScrollBottom = true
                        dataList.postValue(list)
                    }
                    return@execute
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            HandlerUtil.getMainHandler().post {
                ToastUtil.showCenter(app, app.getString(R.string.lightpdf__network_error))
            }
        }
    }

    /**
     * Records what is being deleted in deleteList before the request. ChatApi reports the outcome
     * through deleteResult and deleteState.
     */
    private fun deleteMessageList(list: List<Any>) {
        chatThreadPool.execute {
            deleteList.clear()
            deleteList.addAll(list)
            ChatApi().deleteMessages(list, deleteResult, deleteState)
        }
    }

    /**
     * Stops at once when checkShareAccountAndDo returns true. On the worker thread, an empty
     * conversationId is ignored. A non-empty share id is copied as a link chosen by debug build
     * and distribution, and the screen returns to MODE_IDLE. An empty share id does nothing.
     * Failures show a network-error toast on the main thread.
     */
    @MainThread
    fun copyShareLink(context: Activity, conversationId: String, list: List<Any>) {
        if (checkShareAccountAndDo(context)) {
            return
        }
        chatThreadPool.execute {
            try {
                if (conversationId.isEmpty()) {
                    return@execute
                }
                val info = ChatApi().createShareLink(
                    LoginDataManager.getUserInfo()?.avatar,
                    conversationId, list
                )
                if (info.shareId.isNotEmpty()) {
                    if (AppConfig.meta().isDebug()) {
                        if (AppConfig.distribution().isMainland()) {
                            copyToClipboard(context, "https://dev-cn.docshare.example/shares/${info.shareId}")
                        } else {
                            copyToClipboard(context, "https://dev-intl.docshare.example/shares/${info.shareId}")
                        }
                    } else {
                        if (AppConfig.distribution().isMainland()) {
                            copyToClipboard(context, "https://cn.docshare.example/shares/${info.shareId}")
                        } else {
                            // The international release link comes from a string resource
                            // formatted with the share id.
                            val shareLluUrl = context.getString(R.string.lightpdf__chat_share_link_url, info.shareId)
                            copyToClipboard(context, shareLluUrl)
                        }
                    }
                    funcModel.postValue(FunctionModel.MODE_IDLE)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                HandlerUtil.getMainHandler().post {
                    ToastUtil.showCenter(app, app.getString(R.string.lightpdf__network_error))
                }
            }
        }
    }

    /**
     * Retries only when the list has exactly one item, the user is now VIP, and that item is an
     * answer that showed a VIP tip or an error. In every other case the list copy is reposted to
     * refresh the screen.
     */
    fun onLoginSuccess() {
        chatThreadPool.execute {
            val list = dataList.value?.toMutableList() ?: return@execute
            if (list.size == 1) {
                val item = list[0]
                if (GlobalData.isVip()) {
                    if (item is ChatDocAIViewBinder.ChatDocAIItem) {
                        if (item.isVipTips || item.errorType != ChatDocAIViewBinder.ChatErrorTips.NONE) {
                            retry()
                            return@execute
                        }
                    }
                }
            }
            dataList.postValue(list)
        }
    }

    /**
     * Sets the flag on the shared chatApi, which answerQuestion and findQuestion use; calls made
     * through new ChatApi() instances do not read it.
     */
    fun stopChat() {
        chatApi.inspectSteam = true
    }

    /**
     * Used for item ids and for the hash of doc-file previews.
     */
    fun randomUUID(): String {
        return UUID.randomUUID().toString()
    }

    /**
     * Confirming sends the delete request for the given items; cancelling does nothing.
     */
    @UiThread
    fun showDeleteDialog(context: Context, list: List<Any>) {
        val tips = context.getString(R.string.lightpdf__chat_delete_content_tips)
        val deleteText = context.getString(R.string.lightpdf__delete)
        val cancelText = context.getString(R.string.lightpdf__cancel)
        val dialog = NormalTipsDialog(
            context,
            NormalTipsDialog.NormalDialogModel(tips, deleteText, cancelText),
            object : NormalDialogCallback {
                override fun onSure() {
                    deleteMessageList(list)
                }

                override fun onCancel() {

                }
            }
        )
        dialog.show()
    }
}
