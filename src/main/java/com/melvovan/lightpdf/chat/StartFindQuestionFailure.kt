/*
 * On a failed question search, shows a network-error toast, then through the main handler removes
 * the run of question and change rows that starts just after index and republishes the list.
 */
package com.melvovan.lightpdf.chat

import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.binder.ChatDocChangeViewBinder
import com.melvovan.lightpdf.chat.binder.ChatDocQuestionAgainViewBinder

internal class StartFindQuestionFailure(
    private val viewModel: ChatViewModel,
    private var firstQuestionItem: Any?,
    private val list: MutableList<Any>,
    private val index: Int
) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        ToastUtil.showSafe(
            viewModel.app,
            R.string.lightpdf__network_error
        )
        HandlerUtil.getMainHandler().post {
            var i = index + 1
            // firstQuestionItem ends up holding the first row kept, or null at the end of the list.
            firstQuestionItem = list.getOrNull(i)
            // Position i is read again after each removal because the next row shifts into it,
            // e.g. with index 2 and question rows at 3 and 4, both go and the loop stops at
            // whatever moves to 3.
            while (firstQuestionItem != null &&
                (firstQuestionItem is ChatDocQuestionAgainViewBinder.ChatDocQuestionAgainItem
                        || firstQuestionItem is ChatDocChangeViewBinder.ChatDocChangeItem)
            ) {
                list.remove(firstQuestionItem)
                firstQuestionItem = list.getOrNull(i)
            }
            viewModel.dataList.postValue(list)
        }
    }
}
