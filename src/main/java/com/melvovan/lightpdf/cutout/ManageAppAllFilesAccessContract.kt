/*
 * Works like the all-files contract, but the settings intent opens this app's own all-files access
 * page by means of a package URI.
 */
package com.melvovan.lightpdf.cutout

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi

/**
 * 本应用所有文件权限请求
 */
class ManageAppAllFilesAccessContract : ActivityResultContract<Boolean, Boolean>() {

    @RequiresApi(Build.VERSION_CODES.R)
    override fun createIntent(context: Context, input: Boolean): Intent {
        return Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION).apply {
            // The data URI is "package:" followed by the package name, which points the settings
            // screen at this app.
            data = Uri.parse("package:" + context.packageName)
        }
    }

    /**
     * The resultCode and intent are ignored, and Environment is asked directly; on versions before
     * R the result is false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            false
        }
    }
}
