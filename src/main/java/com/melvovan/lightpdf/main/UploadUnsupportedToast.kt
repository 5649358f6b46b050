/*
 * Shows a centred toast with the not-supported-file string, using the activity as the Context for
 * both the lookup and the toast.
 */
package com.melvovan.lightpdf.main

import android.content.Context
import com.pelnemex.common.util.ToastUtil
import com.melvovan.lightpdf.R

internal class UploadUnsupportedToast(
    private val activity: MainHostComposeActivity
) : Function0<Unit>{
  override fun invoke() {
    val context: Context = activity
    val message = context.getString(R.string.lightpdf__not_support_file)
    ToastUtil.showCenter(context, message)
  }
}
