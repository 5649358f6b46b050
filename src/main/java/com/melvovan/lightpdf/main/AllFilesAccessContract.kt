/*
 * Opens the system all-files access settings screen and, on return, reports whether the app now
 * holds that access.
 */
package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

class AllFilesAccessContract : ActivityResultContract<Boolean, Boolean>() {

    override fun createIntent(context: Context, input: Boolean): Intent {
        return Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
    }

    /**
     * resultCode and intent are ignored; the answer comes from the live permission state, and
     * below Android R it is always false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
    }
}
