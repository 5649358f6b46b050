/*
 * Builds an Intent that opens FileListActivity in CHAT_DOC mode and turns that screen's result
 * back into the chosen chat files. The Boolean input is never read, so every launch opens the same
 * list.
 */
package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent

import androidx.activity.result.contract.ActivityResultContract

import com.melvovan.lightpdf.chat.ChatDocActivity
import com.melvovan.lightpdf.common.util.fileListActivityCallbackParse

class MainHostChatDocLauncher : ActivityResultContract<Boolean, List<ChatDocActivity.ChatDocFile>?>() {
    override fun createIntent(context: Context, input: Boolean): Intent {
        return FileListActivity.getIntent(
            context,
            FileListActivity.Companion.FileListType.CHAT_DOC,
            true,
            0,
            true
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<ChatDocActivity.ChatDocFile>? {
        return fileListActivityCallbackParse(resultCode, intent)
    }
}
