/*
 * On a successful purchase, leaves the recommend screen through back navigation and then toasts a
 * success message.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

class PaySuccessAction(
    private val activity: RecommendActivity,
) : () -> Unit {
    override fun invoke() {
        activity.onBackPressed()
        ToastUtil.showCenter(activity, activity.getString(R.string.lightpdf__pay_suc))
    }

}
