/*
 * Used as a failure action: on the main thread, it shows a centered network-error toast and then
 * closes the given editor dialog.
 */
package com.melvovan.lightpdf.main.fragment

import android.content.Context
import com.pelnemex.common.HandlerUtil
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog

class NetworkErrorAction(
    private val context: Context,
    private val fragment: BaseDocumentFragment,
    private val dialog: CommonEditorDialog,
) : () -> Unit {
    override fun invoke() {
        // Posting to the main handler lets this be invoked from any thread, since both the toast
        // and the dismiss touch the UI.
        HandlerUtil.getMainHandler().post {
            ToastUtil.showCenter(context, fragment.getString(R.string.lightpdf__network_error))
            dialog.dismiss()
        }
    }
}
