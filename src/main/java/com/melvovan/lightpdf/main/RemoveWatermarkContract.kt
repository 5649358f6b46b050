/*
 * Opens the file list limited to a single PDF with a remove button, then turns the returned paths
 * into path-to-password pairs. A non-OK result, a missing intent or a missing path list all yield
 * null.
 */
package com.melvovan.lightpdf.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.R

class RemoveWatermarkContract :
    ActivityResultContract<MainHostComposeActivity.ToolType, List<Pair<String, String?>>?>() {

    override fun createIntent(context: Context, input: MainHostComposeActivity.ToolType): Intent {
        // The ToolType input is not read; every launch builds the same picker intent.
        return FileListActivity.getIntent(
            context,
            FileListActivity.Companion.FileListType.PDF,
            maxNum = 1,
            buttonText = context.getString(R.string.lightpdf_remove)
        )
    }

    override fun parseResult(resultCode: Int, intent: Intent?): List<Pair<String, String?>>? {
        if (resultCode == Activity.RESULT_OK) {
            intent ?: return null
            val pathSnapshot =
                intent.getStringArrayListExtra("extra_result_data_key")
                    ?: return null
            val passwordMap = intent.getSerializableExtra("extra_password_key") as? Map<*, *>

            // Each path is paired with its password map entry when that entry is a String, else
            // null; paths [a, b] with map {a: x} give [(a, x), (b, null)].
            return pathSnapshot.mapTo(mutableListOf()) { key ->
                key to (passwordMap?.get(key) as? String)
            }
        }
        return null
    }
}
