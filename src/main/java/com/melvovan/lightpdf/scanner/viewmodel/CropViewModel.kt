/*
 * Holds the cropped image models as LiveData so the crop screen can observe list changes.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.viewmodel.BaseViewModel
import com.melvovan.lightpdf.scanner.bean.CropSingleModel

class CropViewModel(app: Application) : BaseViewModel(app) {
    /**
     * 截取的图片数据列表
     */
    val viewListLiveData = MutableLiveData<List<CropSingleModel>>()
}
