/*
 * Works like the generic all-files contract, but the intent carries a package URI so the settings
 * screen opens on this app's own toggle. The result is read from the current permission state, not
 * from the returned activity result.
 */
package com.melvovan.lightpdf.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract

class AppAllFilesAccessContract : ActivityResultContract<Boolean, Boolean>() {

    override fun createIntent(context: Context, input: Boolean): Intent {
        return Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
            // The package: scheme plus packageName points the settings action at this app.
            data = Uri.parse("package:${context.packageName}")
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()
    }

}
