/*
 * Converts a ConversionModel into an OcrPPTaskBean that carries its path and resId, under the task
 * name ConversionToOcrPPTask with a fixed progress weight of 0.001.
 */
package com.melvovan.lightpdf.scanner.bean

import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.task.BaseTask

class ConversionToOcrPPTask : BaseTask<ConversionModel, OcrPPTaskBean>() {

    override fun progressWidget(): Float {
        return 0.001f
    }

    override fun executeTask(data: ConversionModel): OcrPPTaskBean {
        return OcrPPTaskBean(data.path, data.resId)
    }

    override val taskName: String get() {
        return "ConversionToOcrPPTask"
    }

}
