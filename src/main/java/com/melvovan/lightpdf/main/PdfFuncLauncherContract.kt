/*
 * Activity-result contract that opens the PDF file list, with password checking on, for a chosen
 * tool. It turns the returned selection into (path, password) pairs.
 */
package com.melvovan.lightpdf.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.R
import com.melvovan.lightpdf.main.MainHostComposeActivity.ToolType

class PdfFuncLauncherContract : ActivityResultContract<ToolType, List<Pair<String, String?>>?>() {
    override fun createIntent(context: Context, input: ToolType): Intent {
        return FileListActivity.getIntent(
            context,
            FileListActivity.Companion.FileListType.PDF,
            needPasswordCheck = true,
            buttonText = when(input){
                // Merge and OCR label the button "next" and compress labels it "zip"; every other
                // tool passes null.
                ToolType.MERGE_PDF, ToolType.OCR_FILE-> context.getString(R.string.lightpdf__next)
                ToolType.COMPRESS_PDF->context.getString(R.string.lightpdf__zip)
                else -> null
            }
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Pair<String, String?>>? {
        if (resultCode != Activity.RESULT_OK) return null
        val resultList = intent?.getStringArrayListExtra("extra_result_data_key")?: return null
        val passwordMap = intent.getSerializableExtra("extra_password_key") as? Map<*, *>
        // Paths missing from the password map, or mapped to non-strings, pair with null. A
        // cancelled result or an absent list yields null.
        return resultList.map { it to (passwordMap?.get(it) as? String) }
    }
}
