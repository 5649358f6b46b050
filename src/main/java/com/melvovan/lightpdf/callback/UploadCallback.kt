package com.melvovan.lightpdf.callback

import com.melvovan.lightpdf.viewmodel.UploadViewModel

/**
 * 上传进度回调 / Receives UploadViewModel's progress for each file (status 1 running, 0 done,
 * -1 failed).
 */
interface UploadCallback {
    fun onProgress(progress: UploadViewModel.UploadProgress)
}
