/*
 * Streams suggested follow-up questions into consecutive rows of the shared chat list. Each chunk
 * is added to the accumulated text, which getFindQuestionList splits again into rows; row 0 goes
 * into dataItem and later rows update or insert question rows after it. onResponse splits the
 * final text, marks those rows answered and appends a change row tagged with messageId.
 */
package com.melvovan.lightpdf.chat

import android.util.Log
import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocChangeViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocQuestionAgainViewBinder
import com.melvovan.lightpdf.chat.task.ChatConversationBean
import com.melvovan.lightpdf.common.api.ChatApi

internal class FindQuestionListener(
    private val failedBlock: ((exception: Exception) -> Unit)?,
    private val dataItem: ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem,
    private val viewModel: ChatViewModel,
    private val index: Int,
    private val list: MutableList<Any>,
    private val messageId: String,
) : ChatApi.OnResponseListener<ChatConversationBean> {

    override fun onFail(e: Exception) {
        failedBlock?.invoke(e)
    }

    override fun onMessage(msg: String): Boolean {
        // The whole text is split again on every chunk, so rows already shown are overwritten with
        // their latest wording rather than appended to.
        val text = dataItem.allText + msg
        val questionList = viewModel.getFindQuestionList(text)
        Log.d(viewModel.tag, "onMessage size:${questionList.size}")
        questionList.forEachIndexed { rowIndex, s ->
            if (rowIndex == 0) {
                dataItem.state = ChatDocAIViewBinder.ChatState.ANSWERING
                dataItem.text = s
                dataItem.allText = text
            } else {
                // Row n lands at index + n + 1, e.g. index 5 puts row 1 at 7 and row 2 at 8; an
                // existing question row there is reused, and anything else gets a new row inserted
                // in front of it.
                val answerIndex = rowIndex + index + 1
                val item = list.getOrNull(answerIndex)
                if (item is ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem) {
                    item.text = s
                } else {
                        list.add(
                        answerIndex, ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem(
                            viewModel.randomUUID(),
                            s,
                            ChatDocAIViewBinder.ChatState.ANSWERING,
                            "", messageId)
                    )
                }
            }
        }
        viewModel.dataList.postValue(list)
        return false
    }

    override fun onResponse(data: ChatConversationBean) {
        dataItem.state = ChatDocAIViewBinder.ChatState.ANSWERED
        val text = data.answer.text ?: ""
        val questionList = viewModel.getFindQuestionList(text)
        Log.d(viewModel.tag, "onResponse size:${questionList.size} index:$index")
        questionList.forEachIndexed { rowIndex, s ->
            if (rowIndex == 0) {
                dataItem.text = s
            } else {
                val answerIndex = rowIndex + index + 1
                val item = list.getOrNull(answerIndex)
                if (item is ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem) {
                    item.text = s
                    item.state = ChatDocAIViewBinder.ChatState.ANSWERED
                }
            }
        }
        // The change row goes right after the last question row: with index 5 and three questions
        // it is inserted at 9. Rows that onMessage never created are not added here.
        list.add(
            questionList.size + index + 1,
            ChatDocChangeViewBinder.ChatDocChangeItem(viewModel.randomUUID(), messageId)
        )
        viewModel.dataList.postValue(list)
        viewModel.answering.value = false
    }

    override fun onStart(msg: String) {
    }

}
