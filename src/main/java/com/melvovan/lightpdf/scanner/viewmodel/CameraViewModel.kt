/*
 * Holds camera-screen state as LiveData: flash mode, function mode, captured images and startup
 * state. addFilePath grows the captured list up to maxMoreCount. flashModel_2 and funcModel_2 turn
 * the LiveData values into plain integers with fallbacks.
 */
package com.melvovan.lightpdf.scanner.viewmodel

import android.app.Application
import android.util.Log
import androidx.annotation.MainThread
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.pelnemex.mvvmframework.livedata.SingleLiveEvent
import com.melvovan.lightpdf.scanner.activity.camera.ComposeCameraUI
import com.melvovan.lightpdf.scanner.bean.CropSingleModel
import com.zhy.http.okhttp.model.State
import kotlin.Pair

class CameraViewModel(app: Application) : AndroidViewModel(app) {

    companion object {
        const val FLASH_MODEL_AUTO = 1
        const val FLASH_MODEL_OFF = 2
        const val FLASH_MODEL_ON = 3
        const val FLASH_MODEL_ALWAYS = 4
        const val TAG = "CameraViewModel"
    }

    /**
     * 识别最多多少张图片
     */
    var maxMoreCount = 0

    /**
     * 自动闪关灯
     */
    val flashModel = MutableLiveData<Int>()

    /**
     * 功能区模式
     */
    val funcModel = MutableLiveData<Int>()


    /**
     * 图片列表
     */
    val fileList = MutableLiveData<List<CropSingleModel>>()

    /**
     * 图片启动状态
     */
    val state = MutableLiveData<State>()

    /**
     * 更改模式
     */
    val canChangeModel = MutableLiveData<Boolean>()


    val startIDEvent =
        SingleLiveEvent<Pair<ComposeCameraUI.IDScannerType, ComposeCameraUI.IdCardTopsItem>>()

    var lastModel = 0

    /**
     * postValue is asynchronous, so reads made right after construction may still see null.
     */
    init {
        flashModel.postValue(FLASH_MODEL_AUTO)

        funcModel.postValue(0)
    }

    @MainThread
    fun addFilePath(path: String) {

        // The current list is reused and mutated in place; a null list starts a new ArrayList.
        val listMutable = (fileList.value as MutableList<CropSingleModel>?) ?: ArrayList()

        // With a limit of 3 and 3 images already stored, the path is silently dropped.
        if (maxMoreCount > 0 && listMutable.size >= maxMoreCount) {
            return
        }
        listMutable.add(sourcePathToSingleModel(path))

        Log.d(TAG, "addFilePath path:$path size:${listMutable.size}")
        // Assigning value directly must happen on the main thread, and it notifies observers even
        // though the list instance is unchanged.
        fileList.value = listMutable
    }

    fun sourcePathToSingleModel(path: String): CropSingleModel {
        val singleModel = CropSingleModel(path)
        return singleModel
    }



    /**
     * AUTO maps to 0 and ON maps to 1; OFF, ALWAYS and an unset value all map to 2.
     */
    val flashModel_2: Int
        get() = when (flashModel.value) {
            FLASH_MODEL_AUTO -> {
                0
            }

            FLASH_MODEL_ON -> {
                1
            }

            else -> {
                2
            }
        }

    val funcModel_2: Int
        get() = funcModel.value ?: 0
}
