/*
 * Posts to the main handler to show a centered toast with the network error string, so the toast
 * appears on the main thread whichever thread calls invoke.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

internal class ShowNetworkErrorAction(
    private val ctx: Context,
    private val fragment: BaseDocumentFragment
) : () -> Unit {
    override fun invoke() {
        HandlerUtil.getMainHandler().post {
            ToastUtil.showCenter(ctx, fragment.getString(R.string.lightpdf__network_error))
        }
    }
}
