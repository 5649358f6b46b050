/*
 * Handles a finished preview download by finding the file whose file_hash matches the source's
 * hash to get its password (null if none matches). It then posts path, page, chat type, hash and
 * password as PreviewData and hides the loading state.
 */
package com.melvovan.lightpdf.chat

import android.util.Log
import com.melvovan.lightpdf.chat.task.ChatConversationBean

internal class StartPreviewSuccess(
    private val viewModel: ChatViewModel,
    private val sourceData: ChatConversationBean.SourceData
) : (String) -> Unit {
    override fun invoke(dstFilePath: String) {
        Log.d(viewModel.tag, "startPreview dstFilePath:$dstFilePath")
        val data = viewModel.fileList.firstOrNull { it.file_hash == sourceData.hash }
        val password = data?.password
        viewModel.previewLiveData.postValue(
            ChatViewModel.PreviewData(
                dstFilePath, sourceData.page,
                viewModel.chatType, sourceData.hash, password
            )
        )
        viewModel.startDownLoadLoading.postValue(false)
    }
}
