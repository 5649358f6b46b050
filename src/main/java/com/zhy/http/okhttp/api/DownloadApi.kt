package com.zhy.http.okhttp.api

import androidx.annotation.WorkerThread
import com.zhy.http.okhttp.OkHttpUtils
import com.zhy.http.okhttp.utils.DownFileHelper
import java.io.File

/**
 * 文件下载：同步 GET，响应体写入目标文件 <br>
 */
class DownloadApi {

    /**
     * @param url 下载地址
     * @param dstPath 目标文件路径，已有文件会被覆盖
     * @param callback 进度回调（主线程），0 到 100
     * @throws WXNetworkException HTTP 状态非 2xx
     */
    @WorkerThread
    fun downloadFile(url: String, dstPath: String, callback: DownFileHelper.ProgressCallback? = null) {
        val response = OkHttpUtils.get().url(url).build().execute()
        if (!response.isSuccessful) {
            response.close()
            throw WXNetworkException(response.code, 0, "download failed: ${response.code}", response)
        }
        DownFileHelper(File(dstPath)).saveFile(response, callback)
    }
}
