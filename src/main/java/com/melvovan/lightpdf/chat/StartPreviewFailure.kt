/*
 * Ends a failed preview download: hides the loading state, prints the stack trace and shows the
 * network-error toast through safeDo.
 */
package com.melvovan.lightpdf.chat

import com.melvovan.lightpdf.common.util.safeDo

internal class StartPreviewFailure(private val viewModel: ChatViewModel) : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        viewModel.startDownLoadLoading.postValue(false)
        err.printStackTrace()
        safeDo(viewModel.app, ShowNetworkErrorToast(viewModel))
    }
}
