/*
 * Feeds one streamed answer into an AI row of the shared chat list. onStart resets the row and
 * ties it and the user row to the new message id, onMessage appends each chunk, and onResponse
 * swaps in the final answer and its sources. Each step edits the list in place and re-posts it to
 * dataList, while onFail hands the error to failedBlock and hides the stop button.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocChangeViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocQuestionAgainViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocUserViewBinder
import com.melvovan.lightpdf.chat.task.ChatConversationBean
import com.melvovan.lightpdf.common.api.ChatApi

internal class AnswerQuestionListener(
    private val failedBlock: ((exception: Exception) -> Unit)?,
    private val viewModel: ChatViewModel,
    private val item: ChatDocAIViewBinder.ChatDocAIItem,
    private val userItem: ChatDocUserViewBinder.ChatDocUserItem?,
    private val list: MutableList<Any>,
    private val isRemake: Boolean,
    private val messageId: String?,
) : ChatApi.OnResponseListener<ChatConversationBean> {
    override fun onFail(e: Exception) {
        failedBlock?.invoke(e)
        viewModel.showStopAnswering.postValue(false)
    }

    override fun onMessage(msg: String): Boolean {
        item.state = ChatDocAIViewBinder.ChatState.ANSWERING
        item.text = item.text + msg
        viewModel.dataList.postValue(list)
        // Hello, first or already-inspected answers are marked answered on their first chunk, so
        // the stop button only appears for other answers; the return value passes
        // userInspectAnswer back to the caller.
        if (viewModel.userInspectAnswer || item.isHello || item.isFirst) {
            viewModel.answering.value = false
            item.state = ChatDocAIViewBinder.ChatState.ANSWERED
        } else {
            viewModel.showStopAnswering.postValue(true)
        }
        return viewModel.userInspectAnswer
    }

    override fun onStart(msg: String) {
        item.type = viewModel.chatType
        item.text = ""
        item.messageId = msg
        userItem?.messageId = msg
        // 清除以前的回答
        if (isRemake) {
            val removeList = mutableListOf<Any>()
            removeList.addAll(list.filterIsInstance<ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem>()
                .filter { it.answerMessageId == messageId })
            removeList.addAll(list.filterIsInstance<ChatDocChangeViewBinder.ChatDocChangeItem>()
                .filter { it.answerMessageId == messageId })
            list.removeAll(removeList)
        }
        viewModel.dataList.postValue(list)
    }

    override fun onResponse(data: ChatConversationBean) {
        item.state = ChatDocAIViewBinder.ChatState.ANSWERED
        item.text = data.answer.text ?: ""
        val sources = data.answer.sources
        if (!sources.isNullOrEmpty()) {
            item.sources.clear()
            // Sources without a uri are dropped and duplicates by uri plus page are kept once,
            // e.g. two entries for the same uri on page 3 become one; null or empty sources leave
            // the old list untouched.
            item.sources.addAll(sources.filter { !it.uri.isNullOrEmpty() }
                .distinctBy { it.uri.toString() + it.page })
        }
        userItem?.text = data.prompt
        viewModel.dataList.postValue(list)
        viewModel.answering.value = false
        viewModel.showStopAnswering.postValue(false)
    }
}
