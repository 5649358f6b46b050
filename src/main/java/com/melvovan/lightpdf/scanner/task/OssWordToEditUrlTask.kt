/*
 * Asks the LightPDF tools API for an editable-Word URL for an uploaded resource, passing its resId
 * and password, and returns the API's WordEditBean as is.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.PDFToolsModel
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.scanner.bean.WordEditBean
import com.zhy.http.okhttp.api.WXNetworkException

class OssWordToEditUrlTask : BaseTask<PDFToolsModel, WordEditBean>() {

    override val taskName: String get() {
        return "OssWordToEditUrlTask"
    }

    override fun progressWidget(): Float {
        return 0.1f
    }

    override fun executeTask(data: PDFToolsModel): WordEditBean {
        try {
            val response = LightPDFToolsApi().wordToEditUrl(data.resId, data.password)
            return response
        } catch (e: Exception) {
            // Network errors keep only their server message, which is empty when errorMsg is null.
            // Any other exception becomes a TaskException carrying its toString.
            throw when (e) {
                is WXNetworkException -> {
                    TaskException(e.errorMsg ?: "")
                }
                else -> {
                    TaskException(e.toString())
                }
            }
        }
    }
}
