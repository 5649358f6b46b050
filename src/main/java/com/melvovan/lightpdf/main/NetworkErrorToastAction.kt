/*
 * Shows a centred network-error toast, switching to the UI thread first so background work can
 * invoke it.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

class NetworkErrorToastAction(val activity: MainHostComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.runOnUiThread {
                ToastUtil.showCenter(
                    activity,
                    activity.getString(R.string.lightpdf__network_error)
                )
            }

    }
}
