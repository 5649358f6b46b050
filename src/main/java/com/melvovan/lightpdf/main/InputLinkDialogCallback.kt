package com.melvovan.lightpdf.main

import android.content.Context
import android.util.Log
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.common.util.getFileNameWithoutSuffix
import com.melvovan.lightpdf.common.util.isUrl
import com.melvovan.lightpdf.common.util.isValidUrl
import com.melvovan.lightpdf.user.dialog.CommonEditorDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class InputLinkDialogCallback(private val context: Context, private val activity: MainHostComposeActivity) :
    CommonEditorDialog.PasswordDialogCallback {

    /**
     * Returns the error text to show, or "" while the async check runs. The coroutine then closes
     * or updates the dialog.
     */
    override fun onSure(dialog: CommonEditorDialog, text: String): String? {
        // The format check runs synchronously. Only text that already looks like a URL reaches
        // isValidUrl.
        return if (text.isEmpty() || !isUrl(text)) {
            context.getString(R.string.lightpdf__link_no_http)
        } else {
            MainScope().launch {
                // isValidUrl runs on the IO dispatcher. The result is handled back on MainScope's
                // main thread, where the dialog and activity calls are made.
                withContext(Dispatchers.IO) {
                    isValidUrl(text)
                }.let { valid ->
                    Log.d("aaa", "valid = $valid")
                    if (!valid) {
                        context.getString(R.string.lightpdf__link_invalid).let {
                            dialog.changeErrorText(it)
                        }
                    } else {
                        dialog.dismiss()
                        ChatDocActivity.start(
                            activity, getFileNameWithoutSuffix(text), listOf(
                                ChatDocActivity.ChatDocFile(
                                    url = text,
                                    type = ChatDocActivity.ChatType.LINK,
                                    name = getFileNameWithoutSuffix(text)
                                )
                            )
                        )
                    }
                }
            }
            ""
        }
    }

    override fun onCancel(): Boolean {
        return true
    }
}
