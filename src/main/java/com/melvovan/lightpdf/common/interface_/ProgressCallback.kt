/*
 * Single method that receives an UploadModel to report progress.
 */
package com.melvovan.lightpdf.common.interface_

import com.melvovan.lightpdf.common.bean.UploadModel

interface ProgressCallback {
    fun notify(model: UploadModel)
}
