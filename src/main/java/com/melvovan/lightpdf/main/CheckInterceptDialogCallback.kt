/*
 * Dialog callback whose confirm action opens the app store listing for this app's own package
 * name; cancelling does nothing.
 */
package com.melvovan.lightpdf.main

import com.pelnemex.common.GooglePlayUtil
import com.melvovan.lightpdf.common.interface_.NormalDialogCallback

class CheckInterceptDialogCallback(private val activity: MainHostComposeActivity) : NormalDialogCallback {
    override fun onSure() {
        GooglePlayUtil.jumpToAppStore(activity, activity.packageName)
    }

    override fun onCancel() {

    }

}
