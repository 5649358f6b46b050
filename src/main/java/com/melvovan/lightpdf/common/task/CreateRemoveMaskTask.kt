/*
 * Starts a server-side watermark removal from two strings passed in order to removeWaterMark and
 * returns a ConvertTaskBean with an empty id and a new temp image file as its path.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.util.createImageFile

class CreateRemoveMaskTask : BaseTask<Pair<String, String>, ConvertTaskBean>() {
    override val taskName: String
        get() = "CreateRemoveMaskTask"

    override fun executeTask(data: Pair<String, String>): ConvertTaskBean {
        try {
            val result = LightPDFToolsApi().removeWaterMark(
                data.first,
                data.second
            )
                ?: throw TaskException("remove watermark task info is null!")
            // The temp file is created only after the API call returns a result; if it cannot be
            // created the task fails, and the catch below rewraps that error too.
            return ConvertTaskBean(
                "",
                createImageFile(false, "temp_remove_mask")?.absolutePath
                    ?: throw TaskException("create temp file error!"),
                result.task_id,
                ".png",
                5
            )
        } catch (e: Exception) {
            throw TaskException("$taskName error:${e.message}")
        }
    }
}
