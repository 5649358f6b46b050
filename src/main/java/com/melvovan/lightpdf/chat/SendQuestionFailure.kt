/*
 * Handles a failed question by posting false with the exception to errorLiveData, stopping
 * answering, flagging the current AI row as timed out and republishing the list.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.chat.binder.ChatDocAIViewBinder

internal class SendQuestionFailure(
    private val viewModel: ChatViewModel,
    private val curItem: ChatDocAIViewBinder.ChatDocAIItem,
    private val list: MutableList<Any>
) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        viewModel.errorLiveData.postValue(false to it)
        viewModel.answering.value = false
        curItem.errorType = ChatDocAIViewBinder.ChatErrorTips.ANSWER_TIME_OUT
        viewModel.dataList.postValue(list)
    }
}
