/*
 * Requests a server OCR job for one uploaded image by passing its id and the handwriting flag to
 * LightPDFToolsApi.ocrPP. The result is a new bean built from the original imagePath and the
 * returned task id. A null reply throws TaskException.
 */
package com.melvovan.lightpdf.common.task

import android.util.Log
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.scanner.bean.OcrPPTaskBean

class OcrPPTask(
    private val handWriting: Boolean,
) :
    BaseTask<OcrPPTaskBean, OcrPPTaskBean>() {
    override val taskName: String get() {
        return "OcrPPTask"
    }

    override fun executeTask(data: OcrPPTaskBean): OcrPPTaskBean {
        Log.d(taskName, "executeTask:$data handWriting:$handWriting")
        val info = LightPDFToolsApi().ocrPP(
            data.id,
            handWriting
        )
        if (info == null) {
            throw TaskException("ocr failed: result is null!")
        }
        return OcrPPTaskBean(data.imagePath, info.task_id)
    }
}
