/*
 * Builds a DocumentInfo for a local file from its name, size and last-modified time plus the
 * model's resId and password, with no network call.
 */
package com.melvovan.lightpdf.common.task

import com.melvovan.lightpdf.clouddoc.websocket.bean.DocumentInfo
import com.melvovan.lightpdf.common.bean.ConversionModel
import java.io.File

class ConversionToDocumentInfoTask : BaseTask<ConversionModel, DocumentInfo>() {
    override val taskName: String
        get() = "ConversionToDocumentInfoTask"
    override fun progressWidget(): Float = 0.01f
    override fun executeTask(data: ConversionModel): DocumentInfo {
        val file = File(data.path)
        // The password flag is 1 when a password is set and 0 otherwise; the remaining fields are
        // constant empty strings and zeros.
        return DocumentInfo(
            file.name,
            file.length(),
            "",
            "",
            0,
            0,
            file.lastModified(),
            "",
            data.resId,
            0,
            if (data.password.isNotEmpty()) 1 else 0,
            data.password,
            0,
            ""
        )
    }

}
