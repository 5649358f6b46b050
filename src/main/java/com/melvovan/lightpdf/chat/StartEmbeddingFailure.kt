/*
 * Reports an embedding failure by posting true with the exception to errorLiveData, then stops
 * answering.
 */
package com.melvovan.lightpdf.chat

internal class StartEmbeddingFailure(private val viewModel: ChatViewModel) : (Exception) -> Unit {
    override fun invoke(it: Exception) {
        viewModel.errorLiveData.postValue(true to it)
        viewModel.answering.value = false
    }
}
