/*
 * Activity result contract that opens the share permission screen for a DocumentInfo and returns
 * the DocumentInfo that screen sends back.
 */
package com.melvovan.lightpdf.main.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.main.SharePermissionActivity

internal class LinkPermissionContract : ActivityResultContract<DocumentInfo, DocumentInfo?>() {

    override fun createIntent(context: Context, input: DocumentInfo): Intent {
        return SharePermissionActivity.getIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): DocumentInfo? {
        // A result other than RESULT_OK, or a missing intent, yields null, so callers must handle
        // null.
        if (resultCode != Activity.RESULT_OK) return null
        val info = intent ?: return null
        // Returns null when the intent has no extra under this key.
        return info.getParcelableExtra("result_extra_permission")
    }
}
