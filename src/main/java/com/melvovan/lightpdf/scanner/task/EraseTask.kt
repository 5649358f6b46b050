/*
 * Builds an image-to-PDF model from pages that carry erasure data. Each page reuses its existing
 * erasure path, or has one rendered now, and keeps its filter type in input order. The temp flag
 * is always false.
 */
package com.melvovan.lightpdf.scanner.task

import com.melvovan.lightpdf.GlobalApplication
import com.melvovan.lightpdf.common.task.BaseTask
import com.melvovan.lightpdf.common.task.TaskException
import com.melvovan.lightpdf.common.util.BitmapUtils
import com.melvovan.lightpdf.scanner.activity.camera.CropResultActivity
import com.melvovan.lightpdf.scanner.bean.FilterAndPath
import com.melvovan.lightpdf.scanner.bean.ImageToPDFModel
import java.util.ArrayList

class EraseTask : BaseTask<ErasureTaskModel, ImageToPDFModel>() {

    override val taskName: String get() {
        return "EraseTask"
    }

    override fun executeTask(data: ErasureTaskModel): ImageToPDFModel {
        val imageList: List<CropResultActivity.PaperErasureModel> = data.list
        val resultList: MutableList<FilterAndPath> = ArrayList<FilterAndPath>(imageList.size)

        for (paperErasureModel in imageList) {
            // An existing path is reused as is, so rendering happens only for pages without one.
            val erasurePath: String? =
                if (paperErasureModel.erasurePath == null) getErasurePath(paperErasureModel) else paperErasureModel.erasurePath
            resultList.add(FilterAndPath(paperErasureModel.model.filterType, erasurePath ?: ""))
        }

        return ImageToPDFModel(data.fileName, resultList, false)
    }

    /**
     * The page is rendered through BitmapUtils, and then erasurePath is read back from the same
     * model. The method throws if that path is still null.
     */
    private fun getErasurePath(paperErasureModel: CropResultActivity.PaperErasureModel): String {
        // A missing context throws here and aborts the whole task, not just this page.
        val context = GlobalApplication.getContext() ?: throw TaskException("context is null")
        BitmapUtils.paperErasureModelToBitmap(context, paperErasureModel)
        return paperErasureModel.erasurePath ?: throw TaskException("erasurePath is null")
    }
}
