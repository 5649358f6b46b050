/*
 * Asks LightPDFToolsApi for an ID photo of an already uploaded resource at the size given to the
 * constructor. The task id from the reply goes into a ConvertTaskBean with a ".png" extension for
 * later task steps.
 */
package com.melvovan.lightpdf.cutout.task

import android.util.SizeF
import com.pelnemex.common.logger.Logger
import com.melvovan.lightpdf.common.api.LightPDFToolsApi
import com.melvovan.lightpdf.common.bean.ConversionModel
import com.melvovan.lightpdf.common.bean.ConvertTaskBean
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException

class IdPhotoTask(private val size: SizeF) : BaseTask<ConversionModel, ConvertTaskBean>() {
    @Throws(TaskException::class)
    override fun executeTask(data: ConversionModel): ConvertTaskBean {
        try {
            Logger.d(taskName, "data:$data ")
            val idPhotoInfo = LightPDFToolsApi().idPhoto(data.resId, size)
            // A null reply becomes a TaskException instead of a bean with no task id.
            idPhotoInfo ?: throw TaskException("id photo task info is null!")
            return ConvertTaskBean(data.uuid, data.path, idPhotoInfo.task_id, ".png", 3)
        } catch (e: Exception) {
            e.printStackTrace()
            throw TaskException("$taskName error:${e.message}")
        }
    }

    override val taskName: String get() = "IdPhotoTask"

}
