/*
 * Shows a centered network-error toast on the main thread, like NetworkErrorAction but without
 * closing any dialog.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

class NetworkErrorToastAction(
    private val context: Context,
    private val fragment: BaseDocumentFragment,
) : () -> Unit {
    override fun invoke() {
        // The post means callers on background threads can invoke this safely for the UI.
        HandlerUtil.getMainHandler().post {
            ToastUtil.showCenter(context, fragment.getString(R.string.lightpdf__network_error))
        }
    }
}
