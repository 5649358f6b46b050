/*
 * Callback that shows the account_bind_fail string through ToastUtil.showSafe on the given
 * activity.
 */
package com.dratalor.accountui.ui.activity

import com.pelnemex.common.util.ToastUtil
import com.dratalor.account.main.R

internal class BindFailCallback(private val activity: AccountCenterActivity) : (() -> Unit) {
    override fun invoke() {
        ToastUtil.showSafe(activity, R.string.account_bind_fail)
    }
}
