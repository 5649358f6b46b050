package com.melvovan.lightpdf.common.util

import android.content.Context
import android.content.Intent
import java.io.File

/**
 * 文件分享。Shares files with other apps through the system chooser.
 */
object WxFileUtil {

    /**
     * 通过系统分享面板分享单个文件（FileProvider 地址，授予读权限）；context 为空时不分享。
     * Shares one file through the chooser, as a FileProvider uri with read permission granted.
     */
    fun shareSingleFile(context: Context?, path: String) {
        context ?: return
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = LaunchUtil.getMimeType(File(path))
            putExtra(Intent.EXTRA_STREAM, LaunchUtil.pathToUri(context, path))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(Intent.createChooser(intent, null))
    }
}
