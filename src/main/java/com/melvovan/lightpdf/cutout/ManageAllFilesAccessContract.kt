/*
 * Activity result contract that opens the system screen for all-files access. It reports whether
 * the app now holds external storage manager access.
 */
package com.melvovan.lightpdf.cutout

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.provider.Settings
import androidx.activity.result.contract.ActivityResultContract
import androidx.annotation.RequiresApi

/**
 * 文件权限请求
 */
class ManageAllFilesAccessContract : ActivityResultContract<Boolean, Boolean>() {

    @RequiresApi(Build.VERSION_CODES.R)
    override fun createIntent(context: Context, input: Boolean): Intent {
        return Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
    }

    /**
     * The resultCode and intent are ignored, and the answer is read from Environment; below
     * Android R it is always false.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            false
        }
    }
}
