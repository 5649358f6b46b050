/*
 * Shows the network-error string as a centred toast, using the view model's application as
 * context.
 */
package com.melvovan.lightpdf.chat

import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

internal class ShowNetworkErrorToast(private val viewModel: ChatViewModel) : () -> Unit {
    override fun invoke() {
        ToastUtil.showCenter(
            viewModel.app,
            viewModel.app.getString(R.string.lightpdf__network_error)
        )
    }
}
