/*
 * Activity result contract that opens the file list screen in its chat document mode and turns
 * what comes back into a nullable list of chat document files.
 */
package com.melvovan.lightpdf.chat

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.common.util.fileListActivityCallbackParse
import com.melvovan.lightpdf.main.FileListActivity

/**
 * 文件选择请求 ActivityResultContract
 *
 */
class ChatDocLauncherContract : ActivityResultContract<Boolean, List<ChatDocActivity.ChatDocFile>?>() {
    /**
     * The Boolean input is ignored, so every launch builds the same file list intent.
     */
    override fun createIntent(context: Context, input: Boolean): Intent {
        return FileListActivity.getIntent(
            context,
            FileListActivity.Companion.FileListType.CHAT_DOC,
            true,
            0,
            true
        )
    }

    /**
     * Parsing of result code and intent is handed to fileListActivityCallbackParse, and its
     * nullable list is returned as is.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): List<ChatDocActivity.ChatDocFile>? {
        return fileListActivityCallbackParse(resultCode, intent)
    }
}
