/*
 * Wraps a local file path into an UploadFileModel with an empty first field and the constructor's
 * cloud flag, which is false by default.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.common.bean.UploadFileModel
import com.melvovan.lightpdf.common.task.BaseTask

class PathToUploadTask(private val isCloud: Boolean = false) :
    BaseTask<String, UploadFileModel>() {
    override val taskName: String get() {
        return "PathToUploadModel"
    }

    override fun progressWidget(): Float {
        return 0.01f
    }

    override fun executeTask(data: String): UploadFileModel {
        return UploadFileModel("", path = data, isCloudFile = isCloud)
    }
}
