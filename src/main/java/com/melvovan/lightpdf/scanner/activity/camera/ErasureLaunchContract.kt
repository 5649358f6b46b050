/*
 * Wraps the launch of PaperErasureActivity in the Activity Result API: a path string goes in, and
 * a result path string, or null, comes out.
 */
package com.melvovan.lightpdf.scanner.activity.camera

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.melvovan.lightpdf.cutout.PaperErasureActivity

class ErasureLaunchContract: ActivityResultContract<String, String?>() {
    override fun createIntent(context: Context, input: String): Intent {
        return PaperErasureActivity.getIntent(context, input)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // A cancelled or failed result gives null, and so does a missing intent or a missing
        // "result_extra_path" extra.
        if (resultCode != Activity.RESULT_OK) {
            return null
        }
        return intent?.getStringExtra("result_extra_path")
    }
}
